/*
 * Click listener that dismisses the dialog held in the profile activity's dialog field.
 */
package prilano.dialer.settings;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener
{
	final SettingsActivityUpdateProfile profile;
	
	DismissClickListener(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void onClick(View v)
	{
		profile.dialog.dismiss();
	}
}
