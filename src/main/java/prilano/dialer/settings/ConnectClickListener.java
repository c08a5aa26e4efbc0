/*
 * Closes the activity's alertDialog and starts a ConnectionTask with the text of passwordField,
 * read on the UI thread at click time.
 */
package prilano.dialer.settings;

import android.view.View;

final class ConnectClickListener implements android.view.View.OnClickListener
{
	final SettingsActivity activity;
	
	ConnectClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
    {
        activity.alertDialog.dismiss();
        new ConnectionTask(activity).execute(new String[] {activity.passwordField.getText().toString()});
    }
}
