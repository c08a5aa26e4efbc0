/*
 * Settings button of the registration error dialog: it frees the error-dialog slot first, so a
 * later failure can be shown, then opens the settings screen from the stored context.
 */
package prilano.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import prilano.dialer.settings.SettingsActivity;

final class SettingsOpenListener implements DialogInterface.OnClickListener {
	final Context context;

	SettingsOpenListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VippieApplication.errorDialog = null;

		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}
}
