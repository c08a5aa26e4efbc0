package com.jalvatra.sip;

import java.util.Date;

/**
 * A SIP MESSAGE: content type, the peer (recipient or sender), the stack's message id and the body.
 */
public class SipMessage {
	private final String contentType;
	private final SipUri peer;
	private final String id;
	private final String body;
	/**
	 * The time this object was created, not when the stack sent or received it.
	 */
	private final Date date = new Date();

	/**
	 * For outgoing messages, peer is the recipient; for incoming ones, it is the sender.
	 */
	public SipMessage(String contentType, SipUri peer, String id, String body) {
		this.contentType = contentType;
		this.peer = peer;
		this.id = id;
		this.body = body;
	}

	public String getContentType() {
		return contentType;
	}

	public SipUri getPeer() {
		return peer;
	}

	public String getId() {
		return id;
	}

	public String getBody() {
		return body;
	}

	public Date getDate() {
		return date;
	}
}
