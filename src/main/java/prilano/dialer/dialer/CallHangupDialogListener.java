/*
 * Dialog button handler that closes the SIP manager's current session, whichever button was
 * clicked, since the dialog and button index are ignored.
 */
package prilano.dialer.dialer;

import android.content.DialogInterface;

import com.jalvatra.sip.MessageWaitingInfo;

import prilano.dialer.VippieApplication;

final class CallHangupDialogListener implements
        DialogInterface.OnClickListener {
    final DialerActivity activity;

    CallHangupDialogListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageWaitingInfo call = VippieApplication.getSipManager().getCurrentSession();
        // With no current session the click does nothing.
        if (call != null) {
            call.close();
        }
    }
}
