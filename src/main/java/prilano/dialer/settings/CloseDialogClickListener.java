/*
 * Click listener that dismisses whatever dialog the activity's alertDialog field holds at click
 * time.
 */
package prilano.dialer.settings;

import android.view.View;

final class CloseDialogClickListener implements android.view.View.OnClickListener
{
	final SettingsActivity activity;
	
	CloseDialogClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
    {
		activity.alertDialog.dismiss();
    }
}
