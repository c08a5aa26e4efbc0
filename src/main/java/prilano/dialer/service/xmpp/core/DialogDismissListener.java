/*
 * Neutral-button handler for the registration error dialog; clearing manager.dialog lets
 * XmppManager.login show the next error.
 */
package prilano.dialer.service.xmpp.core;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final XmppManager manager;

	DialogDismissListener(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		manager.dialog = null;
	}
}
