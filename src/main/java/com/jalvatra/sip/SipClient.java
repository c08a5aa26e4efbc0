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
	public static void a(SipManager manager, SipMessage message) {
		manager.getMessenger().b(message);
	}

	protected void a() {
		manager = null;
	}

	protected void a(SipManager manager) {
		this.manager = manager;
	}

	public SipManager b() {
		return manager;
	}

	/**
	 * An incoming message: the listeners get its text and the notification sound plays.
	 */
	protected void b(SipMessage message) {
		for (SipMessageListener listener : listeners) {
			listener.onMessage(message.d());
		}
		if (manager != null) {
			manager.getAudioConfig().j();
		}
	}

	/**
	 * A message went out.
	 */
	protected void c(SipMessage message) {
	}

	/**
	 * Called by the subclass once the stack took the message.
	 */
	public boolean send(SipMessage message) {
		c(message);
		return true;
	}

	public void addMessageListener(SipMessageListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeMessageListener(SipMessageListener listener) {
		listeners.remove(listener);
	}
}
