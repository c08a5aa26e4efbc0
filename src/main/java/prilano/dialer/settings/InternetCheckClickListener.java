/*
 * Checks for Internet access before a profile update. With access, it posts message 0 to the
 * profile handler and starts the update task. Without access, it shows an error dialog and starts
 * nothing.
 */
package prilano.dialer.settings;

import android.view.View;

final class InternetCheckClickListener implements android.view.View.OnClickListener
{
	final SettingsActivityUpdateProfile profile;
	
	InternetCheckClickListener(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void onClick(View view)
    {
        boolean networkAvailable = SettingsActivityUpdateProfile.isInternetAvailable();
        
        if (networkAvailable == true)
        {
            profile.handler.sendEmptyMessage(0);
            
            profile.runUpdateTask();
        }
        else
        {
            String title = "There is no Internet connection available.";
            profile.showErrorDialog(title);
        }          
    }
}
