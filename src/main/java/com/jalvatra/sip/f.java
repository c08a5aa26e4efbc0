package com.jalvatra.sip;

/**
 * The codec list: b() hands each codec's priority to the stack.
 */
public abstract class f {

	protected SipManager manager;

	public void a() {
		manager = null;
	}

	public abstract void a(w codec);

	public void a(SipManager manager) {
		this.manager = manager;
	}

	public void b() {
		for (w codec : c()) {
			a(codec);
		}
	}

	public abstract w[] c();
}
