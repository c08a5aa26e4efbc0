/*
 * Relays SIP manager lifecycle events to the BaseDialerActivity: start, close and registration
 * results each map to one of its methods, while registration failure is ignored here.
 */
package prilano.dialer.dialer;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerListener;

final class DialerSipListener2 implements SipManagerListener {
    final BaseDialerActivity activity;

    DialerSipListener2(BaseDialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted(SipManager manager) {
        activity.onSipReady();
    }

    @Override
    public void onClose() {
        activity.onSipReset();
    }

    @Override
    public void onRegistrationResult(int code, int previous) {
        // The code and previous value pass through unchanged.
        activity.onRegistrationResult(code, previous);
    }

    @Override
    public void onRegistrationFailed() {
    }
}
