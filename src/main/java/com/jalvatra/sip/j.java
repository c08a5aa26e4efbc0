package com.jalvatra.sip;

/**
 * Registration hook: runs its two steps on the first status after a reset.
 */
public abstract class j {

	protected SipManager manager;

	public void reset() {
	}

	protected void a(al status) {
	}

	protected void a(SipManager manager) {
		this.manager = manager;
	}

	protected void b() {
	}

	protected void c() {
	}
}
