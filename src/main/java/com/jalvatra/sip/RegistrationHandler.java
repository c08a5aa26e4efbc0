package com.jalvatra.sip;

/**
 * Registration hook: runs its two steps on the first status after a reset.
 */
public abstract class RegistrationHandler {

	protected SipManager manager;

	/**
	 * Every hook does nothing by default; subclasses override the ones they need.
	 */
	public void reset() {
	}

	protected void onStatus(RegistrationStatus status) {
	}

	protected void attach(SipManager manager) {
		this.manager = manager;
	}

	protected void firstInitStep() {
	}

	protected void secondInitStep() {
	}
}
