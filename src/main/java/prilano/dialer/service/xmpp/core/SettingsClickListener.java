/*
 * Positive-button handler for the registration error dialog: clears manager.dialog so
 * XmppManager.login can show a later error, then opens SettingsActivity with the context the
 * dialog was built with.
 */
package prilano.dialer.service.xmpp.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import prilano.dialer.settings.SettingsActivity;

/**
 * Settings click listener.
 * <p>
 * Navigates user to the settings activity after dialog close.
 * 
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	final XmppManager manager;
	final Context context;

	SettingsClickListener(XmppManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		manager.dialog = null;
		context.startActivity(new Intent(context, SettingsActivity.class));
	}
}
