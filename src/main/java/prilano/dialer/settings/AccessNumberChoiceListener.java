/*
 * Saves a pick from the access-number dialog into the shared account settings, then dismisses the
 * dialog and refreshes the settings summaries.
 */
package prilano.dialer.settings;

import android.content.DialogInterface;

final class AccessNumberChoiceListener implements android.content.DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final ServiceType accessNumbers;
	
	AccessNumberChoiceListener(SettingsActivity activity, ServiceType accessNumbers)
	{
		this.activity = activity;
		this.accessNumbers = accessNumbers;
	}
	
	public void onClick(DialogInterface dialog, int which)
    {
		// The list position is stored as the number's index, and getPinRequired() is read with
		// that same index, so the dialog's items and that list must share one order.
		activity.accountSettings.getSetting("settings_key_access_number").setValue(which);
		activity.accountSettings.save();
		
		//set the value of the "Number has PIN" property
		activity.accountSettings.getSetting("settings_key_access_number_uses_pin")
		.setValue(accessNumbers.getPinRequired().get(which).booleanValue());
		activity.accountSettings.save();
		
		// check whether a PIN has been entered
		if (accessNumbers.getPinRequired().get(which).booleanValue() == true)
		{
			// A non-empty stored PIN marks the number as authenticated. With no PIN the profile
			// editor opens instead, and the authenticated flag keeps its earlier value.
			if (activity.accountSettings.getSetting("settings_key_pin").getValue().length() > 0)
			{
				activity.accountSettings.getSetting("settings_key_access_number_has_pin_authenticated").setValue(true);
				activity.accountSettings.save();
			}
			else
			{
				activity.openUpdateProfile();
			}
		}
		dialog.dismiss();
		activity.updateSummaries();
    }
}
