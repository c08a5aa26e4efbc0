package com.jalvatra.sip;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP stack as the app sees it: start and stop, the account and its registration, and the
 * parts (calls, audio, messages, voicemail notices, presence) that it hands out.
 */
public abstract class SipManager {

	private final CopyOnWriteArrayList<SipManagerListener> listeners = new CopyOnWriteArrayList<SipManagerListener>();
	private boolean started;
	private boolean registering;
	private SipAccount account;
	private int regState;

	/**
	 * Runs once the service is bound: refreshes the local state and tells the listeners.
	 */
	public void start() throws SipServiceException {
		// Codecs are pushed before onStarted, so listeners start with the priorities already
		// applied.
		started = true;
		refreshState();
		for (SipManagerListener listener : listeners) {
			listener.onStarted(this);
		}
	}

	public void stop() {
		started = false;
		registering = false;
		for (SipManagerListener listener : listeners) {
			listener.onClose();
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * The result comes back later through onRegState(int).
	 */
	public void register(SipAccount account) throws SipServiceException {
		this.account = account;
		// This stays true until a code of 0 or above arrives through onRegState.
		registering = true;
	}

	public void unregister() throws SipServiceException {
		account = null;
		registering = false;
	}

	public SipAccount getAccount() {
		return account;
	}

	public boolean isRegistered() {
		return regState == 200;
	}

	/**
	 * An account was handed over and no final answer has come yet.
	 */
	public boolean isRegistering() {
		return registering;
	}

	/**
	 * Pushes the codec priorities after each (re)bind.
	 */
	protected void refreshState() {
		getCodecList().applyCodecs();
	}

	/**
	 * The registration code reported by the service: 200 registered, 0 no account, -1 pending,
	 * anything else an error answer.
	 */
	public void onRegState(int code) {
		int previous = regState;
		// the answer to a newly handed account is news even when the code stays the same
		boolean answered = registering && code >= 0;
		regState = code;
		// -1 (pending) leaves registering set.
		if (code >= 0) {
			registering = false;
		}
		// The hook gets every status, including repeats that the listeners never hear about.
		getRegistration().onStatus(new RegistrationStatus(code));
		if (code != previous || answered) {
			for (SipManagerListener listener : listeners) {
				listener.onRegistrationResult(code, previous);
			}
			// Only answers of 300 and above count as failures, and only when the listeners are
			// told at all.
			if (code >= 300) {
				for (SipManagerListener listener : listeners) {
					listener.onRegistrationFailed();
				}
			}
		}
	}

	public void addListener(SipManagerListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(SipManagerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The voicemail notice now shown, or null.
	 */
	public MessageWaitingInfo getCurrentSession() {
		// This fails if getStateNotifier() returns null.
		return getStateNotifier().current;
	}

	public abstract SipCallsManager getCalls();

	public abstract CodecList getCodecList();

	public abstract VoipAudioHandler getAudioConfig();

	public abstract RegistrationHandler getRegistration();

	public abstract SipClient getMessenger();

	public abstract VoicemailNotifier getStateNotifier();

	public abstract PresenceManager getPresenceManager();

	public abstract boolean isTunneled();

	public abstract boolean hasPublicAddress();
}
