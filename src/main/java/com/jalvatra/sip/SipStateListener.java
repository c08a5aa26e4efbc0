package com.jalvatra.sip;

/**
 * Voicemail notices.
 */
public interface SipStateListener {

	void onSession(MessageWaitingInfo info);

	/**
	 * The current notice was acknowledged.
	 */
	void onUpdate();

	void onSessionStateChanged(int newMessages, int previousNewMessages);
}
