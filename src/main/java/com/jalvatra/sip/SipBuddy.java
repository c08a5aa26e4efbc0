package com.jalvatra.sip;

import prilano.dialer.service.xmpp.XmppPresence;

/**
 * The presence of one contact: a status code (2 online ... 5 do not disturb, -1 none) and a text.
 */
public class SipBuddy {
	/**
	 * -1 until the stack reports a status.
	 */
	private int status = -1;
	private String text = "";

	protected SipBuddy() {
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	protected void setStatusText(String text) {
		// A null text is stored as "", so getStatusText never returns null.
		this.text = text == null ? "" : text;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return text;
	}

	public int getStatusIcon() {
		return XmppPresence.getPresenceIcon(status);
	}
}
