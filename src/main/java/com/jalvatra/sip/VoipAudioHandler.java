package com.jalvatra.sip;

/**
 * Call audio: mute, speaker, volume, echo cancellation and the ring tones: the ringtone, the
 * vibrating alert, the ringback tone and the notification sound.
 */
public abstract class VoipAudioHandler {

	protected SipManager manager;

	/**
	 * Detaches and stops every tone.
	 */
	public void detach() {
		// Stops the ringtone, vibration and ringback, but not the notification sound; the manager
		// is cleared only after all three stop calls.
		stopRingtone();
		stopVibration();
		stopRingback();
		manager = null;
	}

	/**
	 * Only stores the reference: it stops no tone, and a manager set before is replaced without
	 * detach.
	 */
	public void attach(SipManager manager) {
		this.manager = manager;
	}

	public abstract void setEchoCancellation(int tail);

	public abstract void setMuted(boolean muted);

	public abstract void setSpeaker(boolean speaker);

	public abstract boolean isMuted();

	public abstract boolean isSpeaker();

	public abstract boolean volumeUp();

	public abstract boolean volumeDown();

	public abstract void startRingtone();

	public abstract void stopRingtone();

	public abstract void startVibration();

	public abstract void stopVibration();

	public abstract void startRingback();

	public abstract void stopRingback();

	public abstract void playNotificationSound();
}
