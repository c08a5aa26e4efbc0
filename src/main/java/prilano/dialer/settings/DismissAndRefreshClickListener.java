/*
 * On each click, closes the activity's alertDialog and then calls applySelectedServer, in that
 * order.
 */
package prilano.dialer.settings;

import android.view.View;

final class DismissAndRefreshClickListener implements android.view.View.OnClickListener
{
	final SettingsActivity activity;
	
	DismissAndRefreshClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
    {
        activity.alertDialog.dismiss();
        activity.applySelectedServer();
    }
}
