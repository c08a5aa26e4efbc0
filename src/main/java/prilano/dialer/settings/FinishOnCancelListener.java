/*
 * Cancels its dialog and, when the profile's saveOnPause flag is set, posts message 4 to the
 * profile handler. With the flag clear, only the dialog closes.
 */
package prilano.dialer.settings;

import android.content.DialogInterface;

final class FinishOnCancelListener implements android.content.DialogInterface.OnClickListener
{
	final SettingsActivityUpdateProfile profile;
	
	FinishOnCancelListener(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void onClick(DialogInterface dialog, int which)
    {
		dialog.cancel();
		if(profile.saveOnPause == true)
			profile.handler.sendEmptyMessage(4);
    }
}
