package com.jalvatra.sip;

/**
 * The codec list: applyCodecs() hands each codec's priority to the stack.
 */
public abstract class CodecList {

	protected SipManager manager;

	/**
	 * After detach, manager is null until the next attach.
	 */
	public void detach() {
		manager = null;
	}

	public abstract void applyCodec(Codec codec);

	public void attach(SipManager manager) {
		this.manager = manager;
	}

	/**
	 * Calls applyCodec once for each codec that getCodecs returns, in that order.
	 */
	public void applyCodecs() {
		for (Codec codec : getCodecs()) {
			applyCodec(codec);
		}
	}

	public abstract Codec[] getCodecs();
}
