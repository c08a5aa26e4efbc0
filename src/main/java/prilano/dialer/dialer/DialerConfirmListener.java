/*
 * Dialog button handler that opens presence subscriptions in the DialerActivity, whichever button
 * is clicked, since the dialog and index are ignored.
 */
package prilano.dialer.dialer;

import android.content.DialogInterface;

final class DialerConfirmListener implements DialogInterface.OnClickListener {
    final DialerActivity activity;

    DialerConfirmListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPresenceSubscriptions();
    }
}
