/*
 * Relays each SipCallsManagerListener callback to a BaseCallingActivity by calling the activity's
 * method of the same name with the same arguments. Nothing is queued or moved to another thread,
 * so each activity method runs on whichever thread the calls manager uses to deliver the event,
 * and the activity must cope with that itself.
 */
package prilano.dialer.dialer;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallsManagerListener;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipUri;

/**
 * Forwards every call and conference event unchanged to the activity, so the activity needs no
 * SipCallsManagerListener of its own.
 */
final class CallingListenerAdapter implements SipCallsManagerListener {
  /**
   * Receives every forwarded event. It is set once in the constructor, so the activity stays
   * reachable for as long as this adapter stays registered.
   */
  final BaseCallingActivity activity;

  CallingListenerAdapter(final BaseCallingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onConferenceStart(SipConference conference) {
    activity.onConferenceStart(conference);
  }

  @Override
  public final void onOutgoingCall(SipCall call) {
    activity.onOutgoingCall(call);
  }

  @Override
  public final void onMediaStateChanged(SipCall call, int mediaState) {
    activity.onMediaStateChanged(call, mediaState);
  }

  @Override
  public final void onCallTransferTo(SipCall call, SipUri sipUri) {
    // Passes the call being transferred and the target URI through without inspecting either.
    activity.onCallTransferTo(call,sipUri);
  }

  @Override
  public final void onCallTransferReplace(SipCall call, SipCall toCall) {
    activity.onCallTransferReplace(call,toCall);
  }
  
  @Override
  public final void  onCallDtmf(SipCall call, String DTMFdigits) {
    activity.onCallDtmf(call,DTMFdigits);
  }

  @Override
  public final void onConferenceEnd(SipConference conference) {
    activity.onConferenceEnd(conference);
  }

  @Override
  public final void onIncomingCall(SipCall call) {
    activity.onIncomingCall(call);
  }

  @Override
  public final void onCallVideoMode(SipCall call, int mode) {
    activity.onCallVideoMode(call, mode);
  }

  @Override
  public final void onCallRinging(SipCall call) {
    activity.onCallRinging(call);
  }

  @Override
  public final void onCallConfirmed(SipCall call) {
    activity.onCallConfirmed(call);
  }

  @Override
  public final void onCallEnded(SipCall call) {
    activity.onCallEnded(call);
  }

  @Override
  public final void onActiveCallChanged(SipCall call) {
    activity.onActiveCallChanged(call);
  }
}
