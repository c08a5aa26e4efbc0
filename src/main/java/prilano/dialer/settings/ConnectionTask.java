/*
 * Runs settingsWatcher.activateLan with the given password off the UI thread. It posts message 0
 * to the activity's uiHandler before the work and message 1 after it.
 */
package prilano.dialer.settings;

import android.os.AsyncTask;

final class ConnectionTask extends AsyncTask
{
	final SettingsActivity activity;
	
	ConnectionTask(SettingsActivity activity)
	{
		this.activity = activity;
	}

	protected Object doInBackground(Object aobj[])
    {
        // Only the first argument is read, and it must be a String.
        activity.settingsWatcher.activateLan((String)aobj[0]);
        return null;
    }
	
	protected void onPostExecute( Object obj )
    {
        activity.uiHandler.sendEmptyMessage(1);
        super.onPostExecute((Void)obj);
    }

    protected void onPreExecute()
    {
        activity.uiHandler.sendEmptyMessage(0);
        super.onPreExecute();
    }
}
