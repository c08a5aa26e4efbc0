/*
 * Refreshes the profile's accessNumbers off the UI thread. It posts message 0 to the profile
 * handler before the work and message 1 after it, both from the UI thread.
 */
package prilano.dialer.settings;

import android.os.AsyncTask;

final class UpdateProfileTask extends AsyncTask
{
	final SettingsActivityUpdateProfile profile;
	
	UpdateProfileTask(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}

	protected Object doInBackground(Object aobj[])
    {
		profile.accessNumbers.refresh();
    	
        return null;
    }
	
	protected void onPostExecute( Object obj )
    {
        profile.handler.sendEmptyMessage(1);
        super.onPostExecute((Void)obj);
    }

    protected void onPreExecute()
    {
        profile.handler.sendEmptyMessage(0);
        
        super.onPreExecute();
    }
}
