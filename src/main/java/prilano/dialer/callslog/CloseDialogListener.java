/*
 * Closes the total-duration dialog when its OK button is pressed; nothing else changes.
 */
package prilano.dialer.callslog;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    final CallsLogActivity activity;

    CloseDialogListener(CallsLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
