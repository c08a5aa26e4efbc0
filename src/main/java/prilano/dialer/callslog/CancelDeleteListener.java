/*
 * Closes the delete-all confirmation when the user answers no, leaving the call log untouched.
 */
package prilano.dialer.callslog;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final CallsLogActivity activity;

    CancelDeleteListener(CallsLogActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
