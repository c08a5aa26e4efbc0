/*
 * On click, asks the profile activity to open its URL and then dismisses the profile's dialog.
 */
package prilano.dialer.settings;

import android.view.View;

final class SaveAndDismissClickListener implements android.view.View.OnClickListener
{
	final SettingsActivityUpdateProfile profile;
	
	SaveAndDismissClickListener(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void onClick(View view)
    {
        profile.openUrl();
        profile.dialog.dismiss();
    }
}
