package prilano.dialer.dialer;

import com.jalvatra.sip.Call;
import com.jalvatra.sip.CallListener;
import com.jalvatra.sip.Conference;
import com.jalvatra.sip.SipUri;

/**
 * Forwards every call and conference event unchanged to the activity, so the activity needs no
 * CallListener of its own.
 */
final class CallingListenerAdapter implements CallListener {
  /**
   * A strong reference: the activity stays reachable for as long as this adapter is registered.
   */
  final BaseCallingActivity activity;

  CallingListenerAdapter(final BaseCallingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onConferenceStart(Conference conference) {
    activity.onConferenceStart(conference);
  }

  @Override
  public final void onOutgoingCall(Call call) {
    activity.onOutgoingCall(call);
  }

  @Override
  public final void onMediaStateChanged(Call call, int mediaState) {
    activity.onMediaStateChanged(call, mediaState);
  }

  @Override
  public final void onCallTransferTo(Call call, SipUri sipUri) {
    activity.onCallTransferTo(call,sipUri);
  }

  @Override
  public final void onCallTransferReplace(Call call, Call toCall) {
    activity.onCallTransferReplace(call,toCall);
  }
  
  @Override
  public final void  onCallDtmf(Call call, String DTMFdigits) {
    activity.onCallDtmf(call,DTMFdigits);
  }

  @Override
  public final void onConferenceEnd(Conference conference) {
    activity.onConferenceEnd(conference);
  }

  @Override
  public final void onIncomingCall(Call call) {
    activity.onIncomingCall(call);
  }

  @Override
  public final void onCallVideoMode(Call call, int mode) {
    activity.onCallVideoMode(call, mode);
  }

  @Override
  public final void onCallRinging(Call call) {
    activity.onCallRinging(call);
  }

  @Override
  public final void onCallConfirmed(Call call) {
    activity.onCallConfirmed(call);
  }

  @Override
  public final void onCallEnded(Call call) {
    activity.onCallEnded(call);
  }

  @Override
  public final void onActiveCallChanged(Call call) {
    activity.onActiveCallChanged(call);
  }
}
