package prilano.dialer.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import prilano.dialer.R;

/**
 * Turns message codes into UI actions for the profile screen: 0 shows progress, 1 hides it, 2
 * shows an error, 3 shows an error with a link, 4 finishes.
 */
final class SettingsUpdateHandler extends Handler
{
	final SettingsActivityUpdateProfile profile;
	
	SettingsUpdateHandler(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0:
			// The progress dialog is created once and reused on later messages.
			if(profile.progressDialog == null)
			{
				profile.progressDialog = ProgressDialog.show(profile, "", profile.getString(R.string.callback_status_connecting), true);		
				profile.progressDialog.show();
			}
			else
				profile.progressDialog.show();
			
			break;
		//a message sent when the sever sends a response
		case 2:
			profile.showErrorDialog(profile.title);
			break;
		// error that comes with a link for the user to open
		case 3:
			profile.showErrorWithLink(profile.title, profile.message);
			break;
		//finish the activity
		case 4:
			profile.finish();
			break;
		// the background work finished
		case 1:
			// Message 1 can arrive without a dialog ever shown.
			if(profile.progressDialog != null)
				profile.progressDialog.dismiss();
			break;
		}
	}
}
