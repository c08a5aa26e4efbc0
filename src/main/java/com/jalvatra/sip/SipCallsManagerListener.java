package com.jalvatra.sip;

/**
 * Call events of the calls manager.
 */
public interface SipCallsManagerListener {

	void onConferenceStart(SipConference conference);

	void onOutgoingCall(SipCall call);

	void onMediaStateChanged(SipCall call, int state);

	void onCallTransferTo(SipCall call, SipUri target);

	void onCallTransferReplace(SipCall call, SipCall replacement);

	void onCallDtmf(SipCall call, String digits);

	void onConferenceEnd(SipConference conference);

	void onIncomingCall(SipCall call);

	void onCallVideoMode(SipCall call, int videoMode);

	void onCallRinging(SipCall call);

	void onCallConfirmed(SipCall call);

	void onCallEnded(SipCall call);

	void onActiveCallChanged(SipCall call);
}
