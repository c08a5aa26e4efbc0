/*
 * Dialog button handler that calls callVoiceNumber and then resets the dialpad, whichever button
 * is clicked.
 */
package prilano.dialer.dialer;

import android.content.DialogInterface;

final class DialerResetDialogListener implements DialogInterface.OnClickListener {
    final DialerActivity activity;

    DialerResetDialogListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.callVoiceNumber();
        activity.resetDialpad();
    }
}
