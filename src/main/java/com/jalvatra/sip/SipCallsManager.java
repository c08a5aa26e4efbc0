package com.jalvatra.sip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls in progress, the current one among them, and the call events.
 */
public abstract class SipCallsManager {

	/**
	 * Copy-on-write, so listeners may add or end calls while a loop over the list runs.
	 */
	private final List<SipCall> calls = new CopyOnWriteArrayList<SipCall>();
	private final List<SipCallsManagerListener> listeners = new CopyOnWriteArrayList<SipCallsManagerListener>();
	private SipCall current;
	protected SipManager manager;

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SipCall> getCallList() {
		return calls;
	}

	/**
	 * Creates a call object for the given direction.
	 */
	protected abstract SipCall createCall(int direction);

	/**
	 * The most calls at once.
	 */
	public abstract int getMaxCalls();

	/**
	 * Creates and lists a call, or returns null when the most calls are already listed.
	 */
	protected SipCall addCall(SipUri uri, int direction, int videoMode) {
		// When the list is full, nothing is created and the caller gets null.
		if (calls.size() >= getMaxCalls()) {
			return null;
		}
		SipCall call = createCall(direction);
		call.remoteUri = uri;
		// This is set before manager is assigned, so creating the call fires no video event.
		call.setVideoMode(videoMode);
		call.manager = this;
		calls.add(call);
		return call;
	}

	/**
	 * An outgoing call was placed.
	 */
	protected void fireOutgoingCall(SipCall call) {
		for (SipCallsManagerListener listener : listeners) {
			listener.onOutgoingCall(call);
		}
		fireActiveCall();
	}

	/**
	 * An incoming call arrived.
	 */
	protected void fireIncomingCall(SipCall call) {
		for (SipCallsManagerListener listener : listeners) {
			listener.onIncomingCall(call);
		}
		fireActiveCall();
	}

	protected void attach(SipManager manager) {
		this.manager = manager;
	}

	/**
	 * The service is going away: its calls go with it.
	 */
	protected void detach() {
		calls.clear();
		current = null;
		manager = null;
	}

	public void makeCall(SipUri uri, int videoMode) throws SipCallException {
		// Direction 1 is outgoing. The call is listed before place(), so events from the stack can
		// find it.
		SipCall call = addCall(uri, 1, videoMode);
		if (call == null) {
			throw new SipCallException("Too many calls");
		}
		try {
			call.place();
		} catch (SipCallException e) {
			calls.remove(call);
			throw e;
		}
		current = call;
		fireOutgoingCall(call);
	}

	/**
	 * Makes the call the current one. A connected call taking over holds the previous current call
	 * and resumes itself.
	 */
	public void switchToCall(SipCall call) throws SipCallException {
		// The previous call is held only when both calls are connected; a ringing or dialing call
		// is left alone.
		if (call.isActive() && current != null && current != call && current.isActive()) {
			current.setHold(true);
		}
		if (call.isActive() && call.isOnHold()) {
			call.setHold(false);
		}
		// onActiveCallChanged fires only when current actually changes.
		if (current != call) {
			current = call;
			fireActiveCall();
		}
	}

	/**
	 * Answers the call, with video when asked.
	 */
	public void answerCall(SipCall call, boolean video) throws SipCallException {
		call.answer(video);
	}

	public void hangupCall(SipCall call) throws SipCallException {
		call.hangup();
	}

	public void setHold(SipCall call, boolean hold) throws SipCallException {
		call.setHold(hold);
	}

	public void transferCall(SipCall call, SipUri target) throws SipCallException {
		call.transfer(target);
	}

	public void transferCalls(SipCall call, SipCall other) throws SipCallException {
		call.transferTo(other);
	}

	public void sendDtmf(SipCall call, String digits) throws SipCallException {
		call.sendDtmf(digits);
	}

	/**
	 * The stack reports no incoming transfer request, so there is nothing to accept.
	 */
	public void acceptTransfer(SipCall call) {
	}

	/**
	 * Drops ended calls that are still listed.
	 */
	public void releaseAll() {
		// Removing while iterating works because the list is copy-on-write.
		for (SipCall call : calls) {
			if (call.getState() == 5) {
				calls.remove(call);
			}
		}
	}

	public SipCall getActiveCall() {
		return current;
	}

	public boolean hasActiveCall() {
		return current != null;
	}

	public int getCallCount() {
		return calls.size();
	}

	public SipCall getCall(int index) {
		return calls.get(index);
	}

	public int getActiveCallsCount() {
		int count = 0;
		for (SipCall call : calls) {
			if (call.isActive()) {
				count++;
			}
		}
		return count;
	}

	public int getVideoCallCount() {
		int count = 0;
		for (SipCall call : calls) {
			if (call.hasVideo()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Joins the connected calls on the conference bridge and lists the conference in their place.
	 */
	public void conferenceCalls(List<SipCall> members) throws SipCallException {
		// A conference is listed even when no member qualifies.
		SipConference conference = new SipConference();
		conference.manager = this;
		for (SipCall call : members) {
			// Only connected single calls join. Other members stay listed as they were.
			if (call.isActive() && !call.isConference()) {
				call.setConferenced(true);
				if (call.isOnHold()) {
					call.setHold(false);
				}
				calls.remove(call);
				conference.calls.add(call);
			}
		}
		calls.add(conference);
		// manager is assigned before this, so listeners get onCallConfirmed for the conference.
		conference.setState(4);
		current = conference;
		for (SipCallsManagerListener listener : listeners) {
			listener.onConferenceStart(conference);
		}
		fireActiveCall();
	}

	public void conferenceAllCalls() throws SipCallException {
		// This is a snapshot, because conferenceCalls removes members from calls while it goes
		// through them.
		conferenceCalls(new ArrayList<SipCall>(calls));
	}

	/**
	 * Takes the members off the bridge and lists them again as single calls.
	 */
	public void endConference(SipConference conference) throws SipCallException {
		for (SipCall call : conference.calls) {
			call.setConferenced(false);
			// Members go back to the end of the list in their conference order.
			calls.add(call);
		}
		calls.remove(conference);
		if (current == conference) {
			current = calls.isEmpty() ? null : calls.get(0);
		}
		// Listeners still see the members here; the list is cleared only afterwards.
		for (SipCallsManagerListener listener : listeners) {
			listener.onConferenceEnd(conference);
		}
		conference.calls.clear();
		fireActiveCall();
	}

	public void addListener(SipCallsManagerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SipCallsManagerListener listener) {
		listeners.remove(listener);
	}

	void onStateChanged(SipCall call, int previous, int state) {
		VoipAudioHandler audio = manager != null ? manager.getAudioConfig() : null;
		if (audio != null) {
			// The tone of the old state stops before the new one starts, so ringtone and ringback
			// never overlap.
			if (previous == 1) {
				audio.stopRingtone();
			} else if (previous == 3) {
				audio.stopRingback();
			}
			if (state == 1) {
				audio.startRingtone();
			} else if (state == 3 && call.getDirection() == 1) {
				audio.startRingback();
			}
		}
		switch (state) {
		case 3:
			for (SipCallsManagerListener listener : listeners) {
				listener.onCallRinging(call);
			}
			break;
		case 4:
			for (SipCallsManagerListener listener : listeners) {
				listener.onCallConfirmed(call);
			}
			break;
		case 5:
			ended(call);
			break;
		}
	}

	private void ended(SipCall call) {
		// A call that is not listed is looked for inside the conferences. A conference that loses
		// its last member is ended through setState(5), which calls back into ended for that
		// conference.
		if (!calls.remove(call)) {
			for (SipCall listed : calls) {
				if (listed instanceof SipConference && ((SipConference) listed).calls.remove(call)
						&& ((SipConference) listed).calls.isEmpty()) {
					listed.setState(5);
				}
			}
		}
		// the next call takes over first, so the screen's buttons follow the call that is left
		boolean wasCurrent = current == call;
		if (wasCurrent) {
			// The first listed call becomes current, or null when none is left.
			current = calls.isEmpty() ? null : calls.get(0);
		}
		for (SipCallsManagerListener listener : listeners) {
			listener.onCallEnded(call);
		}
		if (wasCurrent) {
			fireActiveCall();
		}
	}

	private void fireActiveCall() {
		for (SipCallsManagerListener listener : listeners) {
			listener.onActiveCallChanged(current);
		}
	}

	void fireDtmf(SipCall call, String digits) {
		for (SipCallsManagerListener listener : listeners) {
			listener.onCallDtmf(call, digits);
		}
	}

	void fireMediaState(SipCall call, int state) {
		for (SipCallsManagerListener listener : listeners) {
			listener.onMediaStateChanged(call, state);
		}
	}

	void fireVideoMode(SipCall call, int videoMode) {
		for (SipCallsManagerListener listener : listeners) {
			listener.onCallVideoMode(call, videoMode);
		}
	}
}
