package com.jalvatra.sip;

import android.os.SystemClock;

/**
 * One call. App states: 0 new, 1 incoming (alerting), 2 dialing, 3 ringing at the far end,
 * 4 connected, 5 ended. Direction 0 is incoming, 1 outgoing.
 */
public abstract class SipCall {

	private final int direction;
	private int state;
	private int videoMode;
	private int mediaState;
	private boolean onHold;
	private boolean conferenced;
	private boolean connected;
	/**
	 * Wall-clock times are used for display; the elapsed-realtime clocks are used for durations.
	 */
	private final long createdAt = System.currentTimeMillis();
	private long connectedAt;
	private long connectedClock;
	private long endedClock;
	SipUri remoteUri;
	SipCallsManager manager;

	protected SipCall(int direction) {
		this.direction = direction;
	}

	/**
	 * Sets the app state and tells the calls manager; a repeated state changes nothing.
	 */
	protected void setState(int state) {
		int previous = this.state;
		if (previous == state) {
			return;
		}
		this.state = state;
		// Only the first connect is recorded, so leaving and re-entering state 4 keeps the
		// original connect time.
		if (state == 4 && !connected) {
			connected = true;
			connectedAt = System.currentTimeMillis();
			connectedClock = SystemClock.elapsedRealtime();
		} else if (state == 5) {
			// This is recorded each time the call enters state 5, overwriting any earlier end.
			endedClock = SystemClock.elapsedRealtime();
		}
		// The state is stored before listeners hear of it, so they see the new state.
		if (manager != null) {
			manager.onStateChanged(this, previous, state);
		}
	}

	public int getDirection() {
		return direction;
	}

	public int getState() {
		return state;
	}

	public int getVideoMode() {
		return videoMode;
	}

	public boolean isOnHold() {
		return onHold;
	}

	public boolean isRemoteHold() {
		return mediaState == 3;
	}

	public boolean hasElapsedTime() {
		return connected;
	}

	/**
	 * Member of the conference bridge.
	 */
	public boolean isConferenced() {
		return conferenced;
	}

	/**
	 * The connect time once connected, the creation time before.
	 */
	public long getStartTime() {
		// A call that never connected shows when it was created.
		return connected ? connectedAt : createdAt;
	}

	/**
	 * Seconds between connect and end (or now), 0 if never connected.
	 */
	public int getDuration() {
		if (!connected) {
			return 0;
		}
		// Uses elapsedRealtime, so wall-clock changes do not skew the result. For example, connect
		// at 10000 ms and end at 75500 ms gives 65 seconds; the remainder is truncated.
		long end = endedClock > 0 ? endedClock : SystemClock.elapsedRealtime();
		return (int) ((end - connectedClock) / 1000);
	}

	public SipUri getRemoteUri() {
		return remoteUri;
	}

	public boolean isConference() {
		return this instanceof SipConference;
	}

	public boolean isActive() {
		return state == 4;
	}

	public boolean isRinging() {
		return state == 1;
	}

	public boolean hasVideo() {
		return videoMode != 0;
	}

	public boolean isOnVideoHold() {
		return false;
	}

	public boolean isListed() {
		return false;
	}

	/**
	 * Attended transfer to another call.
	 */
	protected void transferTo(SipCall other) throws SipCallException {
	}

	/**
	 * Sends DTMF digits.
	 */
	public void sendDtmf(String digits) throws SipCallException {
		// A detached call sends no event.
		if (manager != null) {
			manager.fireDtmf(this, digits);
		}
	}

	protected void setHold(boolean hold) throws SipCallException {
		// The event carries the current media state, not the hold flag.
		onHold = hold;
		if (manager != null) {
			manager.fireMediaState(this, mediaState);
		}
	}

	protected void setVideoMode(int videoMode) {
		this.videoMode = videoMode;
		if (manager != null) {
			manager.fireVideoMode(this, videoMode);
		}
	}

	/**
	 * Blind transfer.
	 */
	protected void transfer(SipUri target) throws SipCallException {
	}

	/**
	 * Joins (true) or leaves the conference bridge.
	 */
	protected void setConferenced(boolean conferenced) throws SipCallException {
		// This only sets the flag. The calls manager moves the call between the list and the
		// conference.
		this.conferenced = conferenced;
	}

	/**
	 * Media state from the stack: 3 means the far end holds the call.
	 */
	protected void setMediaState(int mediaState) {
		this.mediaState = mediaState;
		if (manager != null) {
			manager.fireMediaState(this, mediaState);
		}
	}

	/**
	 * Answers an incoming call, with video when asked.
	 */
	protected void answer(boolean video) throws SipCallException {
	}

	/**
	 * Places the outgoing call.
	 */
	protected abstract void place() throws SipCallException;

	/**
	 * Hangs up or rejects.
	 */
	protected abstract void hangup() throws SipCallException;

	public abstract String getId();

	/**
	 * The remote SDP, which carries the video parameters.
	 */
	public abstract String getVideoCodec();
}
