package prilano.dialer;

import android.content.DialogInterface;

/**
 * Clearing errorDialog lets showRegistrationError show a new dialog on the next failure.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VippieApplication.errorDialog = null;
	}
}
