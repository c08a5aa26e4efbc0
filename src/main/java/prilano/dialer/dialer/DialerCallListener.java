/*
 * Relays each SIP state callback unchanged to the BaseDialerActivity method of matching meaning,
 * keeping no state of its own.
 */
package prilano.dialer.dialer;

import com.jalvatra.sip.MessageWaitingInfo;
import com.jalvatra.sip.SipStateListener;

/**
 * Forwards voicemail notices to the activity, which owns their handling.
 */
final class DialerCallListener implements SipStateListener {
    final BaseDialerActivity activity;

    DialerCallListener(BaseDialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotice(MessageWaitingInfo event) {
        activity.onVoicemailNotice(event);
    }

    @Override
    public void onAcknowledged() {
        activity.onVoicemailAcknowledged();
    }

    /**
     * Both counts pass through in the same order, the new count first.
     */
    @Override
    public void onNewMessageCountChanged(int newMessages, int previous) {
        activity.onNewMessageCountChanged(newMessages, previous);
    }
}
