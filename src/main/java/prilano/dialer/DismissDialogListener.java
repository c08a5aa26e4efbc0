/*
 * Both callbacks empty VippieApplication.errorDialog, whether the dialog closes by its button or
 * by cancel.
 */
package prilano.dialer;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VippieApplication.errorDialog = null;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		VippieApplication.errorDialog = null;
	}
}
