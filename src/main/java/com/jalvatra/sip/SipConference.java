package com.jalvatra.sip;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls joined on the conference bridge; itself listed as one call.
 */
public class SipConference extends SipCall {

	final List<SipCall> calls = new ArrayList<SipCall>();

	SipConference() {
		// Direction 1. The constructor is package-private, so only SipCallsManager creates
		// conferences.
		super(1);
	}

	public int getCallCount() {
		return calls.size();
	}

	public SipCall getCall(int index) {
		return calls.get(index);
	}

	@Override
	protected void place() {
	}

	@Override
	protected void hangup() throws SipCallException {
		// Iterates over a copy, because a member that ends is removed from calls.
		for (SipCall call : new ArrayList<SipCall>(calls)) {
			call.hangup();
		}
	}

	@Override
	public String getId() {
		return "conference";
	}

	@Override
	public String getVideoCodec() {
		return null;
	}
}
