package com.jalvatra.sip;

/**
 * Voicemail notices.
 */
public interface SipStateListener {

	void onNotice(MessageWaitingInfo info);

	/**
	 * The current notice was acknowledged.
	 */
	void onAcknowledged();

	/**
	 * Comes right after onNotice; previous is 0 for the first notice.
	 */
	void onNewMessageCountChanged(int newMessages, int previousNewMessages);
}
