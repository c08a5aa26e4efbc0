package com.jalvatra.sip;

/**
 * A voicemail notice: the new and old message counts; close() acknowledges it.
 */
public class MessageWaitingInfo {
	private final VoicemailNotifier notifier;
	private final int newMessages;
	private final int oldMessages;
	private boolean acknowledged;

	MessageWaitingInfo(VoicemailNotifier notifier, int newMessages, int oldMessages) {
		this.notifier = notifier;
		this.newMessages = newMessages;
		this.oldMessages = oldMessages;
	}

	public int getNewMessageCount() {
		return newMessages;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	/**
	 * Acknowledges only once: a second close fires nothing.
	 */
	public void close() {
		if (!acknowledged) {
			acknowledged = true;
			notifier.fireAcknowledged();
		}
	}
}
