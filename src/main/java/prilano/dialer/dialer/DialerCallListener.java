package prilano.dialer.dialer;

import com.jalvatra.sip.MessageWaitingInfo;
import com.jalvatra.sip.SipStateListener;

/**
 * Forwards call session events to the activity, which owns all session handling.
 */
final class DialerCallListener implements SipStateListener {
    final BaseDialerActivity activity;

    DialerCallListener(BaseDialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSession(MessageWaitingInfo event) {
        activity.onSipEvent(event);
    }

    @Override
    public void onUpdate() {
        activity.onSipUpdate();
    }

    @Override
    public void onSessionStateChanged(int toneEvent, int state) {
        // The first argument goes to onNumberChanged first, the second second, in the same order
        // as received.
        activity.onNumberChanged(toneEvent, state);
    }
}
