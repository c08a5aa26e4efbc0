package com.jalvatra.sip;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends SIP MESSAGEs and hands incoming ones to its listeners.
 */
public abstract class SipClient {

	private final CopyOnWriteArrayList<SipMessageListener> listeners = new CopyOnWriteArrayList<SipMessageListener>();
	private SipManager manager;

	/**
	 * Delivers an incoming message to the manager's client.
	 */
	public static void deliver(SipManager manager, SipMessage message) {
		// Goes through the manager's own client, not through the instance this is called on.
		manager.getMessenger().onMessageReceived(message);
	}

	protected void detach() {
		manager = null;
	}

	protected void attach(SipManager manager) {
		this.manager = manager;
	}

	public SipManager getManager() {
		return manager;
	}

	/**
	 * An incoming message: the listeners get its text and the notification sound plays.
	 */
	protected void onMessageReceived(SipMessage message) {
		for (SipMessageListener listener : listeners) {
			listener.onMessage(message.getBody());
		}
		// The sound plays only while the client is attached; listeners get the text either way.
		if (manager != null) {
			manager.getAudioConfig().playNotificationSound();
		}
	}

	/**
	 * A message went out.
	 */
	protected void onMessageSent(SipMessage message) {
	}

	/**
	 * Called by the subclass once the stack took the message.
	 */
	public boolean send(SipMessage message) {
		onMessageSent(message);
		return true;
	}

	public void addMessageListener(SipMessageListener listener) {
		// A listener that is already registered is not added a second time.
		listeners.addIfAbsent(listener);
	}

	public void removeMessageListener(SipMessageListener listener) {
		listeners.remove(listener);
	}
}
