package com.jalvatra.sip;

/**
 * Call audio: mute, speaker, volume, echo cancellation and the ring tones. d()/e() start and stop
 * the ringtone, f()/g() the vibrating alert, h()/i() the ringback tone, j() plays the
 * notification sound.
 */
public abstract class VoipAudioHandler {

	protected SipManager manager;

	/**
	 * Detaches and stops every tone.
	 */
	public void a() {
		e();
		g();
		i();
		manager = null;
	}

	public void a(SipManager manager) {
		this.manager = manager;
	}

	public abstract void setEchoCancellation(int tail);

	public abstract void setMuted(boolean muted);

	public abstract void setSpeaker(boolean speaker);

	public abstract boolean isMuted();

	public abstract boolean isSpeaker();

	public abstract boolean volumeUp();

	public abstract boolean volumeDown();

	public abstract void d();

	public abstract void e();

	public abstract void f();

	public abstract void g();

	public abstract void h();

	public abstract void i();

	public abstract void j();
}
