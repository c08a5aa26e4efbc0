package com.jalvatra.sip;

/**
 * Presence events.
 */
public interface PresenceListener {

	/**
	 * A contact's presence really changed.
	 */
	void onPresenceUpdated();

	/**
	 * A subscription state changed (a request came in or was answered).
	 */
	void onPresenceRequested();
}
