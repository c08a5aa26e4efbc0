package prilano.dialer.dialer;

import com.jalvatra.sip.SipError;
import com.jalvatra.sip.SipStackListener;

/**
 * Forwards SIP stack events to the activity; errors are dropped here, so onError never reaches the
 * activity.
 */
final class DialerSipListener2 implements SipStackListener {
    final BaseDialerActivity activity;

    DialerSipListener2(BaseDialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.onSipReady();
    }

    @Override
    public void onReset() {
        activity.onSipReset();
    }

    /**
     * Both values pass through unchanged to the activity.
     */
    @Override
    public void onStateChanged(int serviceState, int signalStrength) {
        activity.onServiceStateChanged(serviceState, signalStrength);
    }

    @Override
    public void onError(SipError reason) {
    }
}
