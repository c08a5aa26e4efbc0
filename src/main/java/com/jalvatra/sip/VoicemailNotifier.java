package com.jalvatra.sip;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Voicemail notifier: reads the message-summary bodies (RFC 3842) the stack passes on.
 */
public abstract class VoicemailNotifier {

	/**
	 * (?im) makes the headers case-insensitive and anchors ^ at each line. For example,
	 * "Voice-Message: 2/8" gives 2 new and 8 old.
	 */
	private static final Pattern VOICE = Pattern.compile("(?im)^\\s*Voice-Message\\s*:\\s*(\\d+)\\s*/\\s*(\\d+)");
	private static final Pattern WAITING = Pattern.compile("(?im)^\\s*Messages-Waiting\\s*:\\s*(yes|no)");

	private final CopyOnWriteArrayList<SipStateListener> listeners = new CopyOnWriteArrayList<SipStateListener>();
	protected SipManager manager;
	MessageWaitingInfo current;

	protected void detach() {
		current = null;
		manager = null;
	}

	protected void attach(SipManager manager) {
		this.manager = manager;
	}

	/**
	 * A new count makes a new notice for the listeners.
	 */
	public void onMessageSummary(String summary) {
		// A null body changes nothing and fires nothing.
		if (summary == null) {
			return;
		}
		int newMessages = 0;
		int oldMessages = 0;
		Matcher voice = VOICE.matcher(summary);
		if (voice.find()) {
			newMessages = Integer.parseInt(voice.group(1));
			oldMessages = Integer.parseInt(voice.group(2));
		} else {
			Matcher waiting = WAITING.matcher(summary);
			if (waiting.find() && waiting.group(1).equalsIgnoreCase("yes")) {
				newMessages = 1;
			}
		}
		int previous = current != null ? current.getNewMessageCount() : 0;
		// The first summary always makes a notice, even with 0 messages. After that, only a change
		// in the new count fires, so a change in the old count alone is not reported.
		if (current == null || newMessages != previous) {
			// A new notice replaces the old one, which stays unacknowledged unless its holder
			// closes it.
			current = new MessageWaitingInfo(this, newMessages, oldMessages);
			for (SipStateListener listener : listeners) {
				listener.onNotice(current);
				listener.onNewMessageCountChanged(newMessages, previous);
			}
		}
	}

	void fireAcknowledged() {
		for (SipStateListener listener : listeners) {
			listener.onAcknowledged();
		}
	}

	public void addListener(SipStateListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(SipStateListener listener) {
		listeners.remove(listener);
	}
}
