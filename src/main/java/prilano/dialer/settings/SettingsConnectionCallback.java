/*
 * Server callbacks for the settings screen: each outcome stores text in the activity's fields and
 * then posts numbered messages to uiHandler. The three error callbacks post 2 or 3 and then 4.
 * Success instead saves the typed web password, marks the PIN as authenticated and posts only 2.
 */
package prilano.dialer.settings;

final class SettingsConnectionCallback extends ServerConfigLoader
{
	final SettingsActivity activity;
	
	SettingsConnectionCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onConnectionError()
    {
        String title = "An internal server error has occured. Please check your profile properties.";
        
        // callTypeLabel is set before the messages are posted, so any later handling of them sees
        // the new text.
        activity.callTypeLabel = title;
        activity.uiHandler.sendEmptyMessage(2);
        activity.uiHandler.sendEmptyMessage(4);
    }
    
	@Override
    public void onError(String error)
    {
        String title = error;
        
        String str = new StringBuilder().append("G3ConnectionManager onError: ").append(title).toString();
        activity.callTypeLabel = title;
        activity.uiHandler.sendEmptyMessage(2);
        activity.uiHandler.sendEmptyMessage(4);
    }
    
	@Override
    public void onErrorWithLink(String error, String link_text, String link_url)
    {
        String title = error;
        String message = link_text;
        String url = link_url;
        
        activity.callTypeLabel = title;
        // The link text reuses accessNumberLabel, and the link target goes into url.
        activity.accessNumberLabel = message;
        activity.url = url;
        activity.uiHandler.sendEmptyMessage(3);
        
        String str = new StringBuilder().append("G3ConnectionManager onErrorWithAction: ").append(title).toString();
        activity.uiHandler.sendEmptyMessage(4);
    }
    
	@Override
    public void onSuccess(String message)
    {
        String msg = new StringBuilder().append("G3ConnectionManager onSuccess: ").append(message).toString();
        activity.callTypeLabel = message;
        // The password comes from passwordField as it reads when the callback runs, not from the
        // value handed to the task.
        activity.accountSettings.getSetting("settings_key_web_password").setValue(activity.passwordField.getText().toString());
        activity.accountSettings.getSetting("settings_key_access_number_has_pin_authenticated").setValue(true);
        activity.accountSettings.save();
        activity.uiHandler.sendEmptyMessage(2);
    }
}
