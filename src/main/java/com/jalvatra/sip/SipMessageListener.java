package com.jalvatra.sip;

/**
 * Receives the text of each incoming SIP MESSAGE.
 */
public interface SipMessageListener {

	/**
	 * Gets only the body; the sender and content type are not passed.
	 */
	void onMessage(String text);
}
