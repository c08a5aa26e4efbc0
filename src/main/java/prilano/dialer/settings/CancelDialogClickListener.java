/*
 * Dialog button listener that cancels its dialog, so the dialog's cancel handling runs rather than
 * a plain dismiss.
 */
package prilano.dialer.settings;

import android.content.DialogInterface;

final class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	
	CancelDialogClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
    {
		dialog.cancel();
    }
}
