/*
 * Turns the selection of a call in the call widget into a hold toggle on that same call in the
 * CallingActivity.
 */
package prilano.dialer.dialer;

import com.jalvatra.sip.SipCall;

import prilano.dialer.dialer.widget.CallSelectListener;

final class CallingItemListener implements CallSelectListener {
    final CallingActivity activity;

    CallingItemListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallSelected(SipCall call) {
        activity.toggleHold(call);
    }
}
