package com.jalvatra.sip;

/**
 * Start, stop and registration events of the SIP manager.
 */
public interface SipManagerListener {

	void onStarted(SipManager manager);

	void onClose();

	/**
	 * code is the new registration code (200 when registered), state the one before it.
	 */
	void onRegistrationResult(int code, int previous);

	/**
	 * Follows onRegistrationResult whenever the new code is 300 or above.
	 */
	void onRegistrationFailed();
}
