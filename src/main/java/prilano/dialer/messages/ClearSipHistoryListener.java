package prilano.dialer.messages;

import android.app.Dialog;
import android.view.View;

/**
 * Opens a new SIP message when clicked.
 */
final class ClearSipHistoryListener implements android.view.View.OnClickListener {
	final MsgThreadsActivity activity;
	final Dialog dialog;
	
	ClearSipHistoryListener(final MsgThreadsActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Type 0 opens a new SIP message; the dialog closes afterwards.
		activity.openMessages(0);
		dialog.dismiss();
	}
}
