/*
 * Handles a pick from the call-service dialog by turning the chosen name into a call type. Types 1
 * and 2 are saved only when the active network is mobile data or WiFi, respectively. Otherwise the
 * dialog closes with an error message and the stored type keeps its earlier value. Every other
 * type is saved at once.
 */
package prilano.dialer.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import prilano.dialer.VippieApplication;

final class CallServiceChoiceListener implements android.content.DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final String[] serviceNames;
	
	CallServiceChoiceListener(SettingsActivity activity, String[] serviceNames)
	{
		this.activity = activity;
		this.serviceNames = serviceNames;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		boolean networkConnected = true;
		String networkType = "";
		
		// map the chosen service name to its call type
		int serviceTypeID = ServiceTypeManager.typeFromName(serviceNames[which]);
		
		// call types 1 and 2 need a data or a WiFi connection
		if (serviceTypeID == 1 || serviceTypeID == 2)
		{
			ConnectivityManager cm = (ConnectivityManager) VippieApplication.getAppContext().
					getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo netInfo;
			
			if (serviceTypeID == 1)
			{
				netInfo = cm.getActiveNetworkInfo();
				networkType = "data";
				
				
				// Only the active network counts: when WiFi is active, type 1 reports no data
				// connection even if mobile data is also up.
				if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
					networkConnected = true;
				else
					networkConnected = false;
			}
			else
			{
				netInfo = cm.getActiveNetworkInfo();
				networkType = "WiFi";
				
				if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
					networkConnected = true;
				else
					networkConnected = false;
			}
			
			if(networkConnected == false)
			{
				dialog.dismiss();
				
				// For type 2 the message reads "There is no WiFi connection available."
				String msg = "There is no " + networkType + " connection available.";
				activity.showErrorDialog(msg);
			}
			else
			{
				activity.accountSettings.getSetting("settings_key_call_type").setValue(serviceTypeID);
				activity.accountSettings.save();
				dialog.dismiss();
			}
		}
		
		else
		{
			activity.accountSettings.getSetting("settings_key_call_type").setValue(serviceTypeID);
			activity.accountSettings.save();
			dialog.dismiss();
		}
		// Summaries refresh on every path, including the path where no connection was found.
		activity.updateSummaries();
	}
}
