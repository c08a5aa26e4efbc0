package prilano.dialer.messages;

import android.app.Dialog;
import android.view.View;

/**
 * Opens a new XMPP message when clicked.
 */
final class ClearXmppHistoryListener implements View.OnClickListener {
	final MsgThreadsActivity activity;
	final Dialog dialog;
	
	ClearXmppHistoryListener(final MsgThreadsActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Type 1 opens a new XMPP message before the dialog closes.
		activity.openMessages(1);
		dialog.dismiss();
	}
}
