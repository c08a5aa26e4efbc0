/*
 * Click listener whose only action is to call openUrl on the settings activity.
 */
package prilano.dialer.settings;

import android.view.View;

final class SaveClickListener implements android.view.View.OnClickListener
{
	final SettingsActivity activity;
	
	SaveClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
    {
		activity.openUrl();
    }
}
