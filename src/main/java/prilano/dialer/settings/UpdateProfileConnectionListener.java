/*
 * Server callbacks for the profile editor. Each error stores its text in title, plus the link
 * fields where given, then marks the account state invalid, clears ServiceTypeManager's services,
 * saves the preference store and clears saveOnPause; it posts 2 or 3 to the handler. Success marks
 * the account valid, notes a non-empty PIN, calls onProfileVerified, sets saveOnPause and posts 2.
 */
package prilano.dialer.settings;

final class UpdateProfileConnectionListener extends ServerConfigLoader
{
	final SettingsActivityUpdateProfile profile;
	
	UpdateProfileConnectionListener(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	@Override
	public void onConnectionError()
	{
		// Unlike onError, this method posts message 2 before the state changes that follow.
		profile.title = "An internal server error has occured. Please check your profile properties.";
		profile.handler.sendEmptyMessage(2);
		profile.settings.getAccountState().setInvalid();
		ServiceTypeManager.clearServices();
		profile.preferenceStore.save();
		profile.saveOnPause = false;
	}
	
	@Override
	public void onError(String s)
	{
		profile.title = s;
		String str = new StringBuilder().append("G3ConnectionManager onError: ").append(profile.title).toString();
	    
	    profile.settings.getAccountState().setInvalid();
	    ServiceTypeManager.clearServices();
	    profile.preferenceStore.save();
	    profile.saveOnPause = false;
	    profile.handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onErrorWithLink(String error, String link_text, String link_url)
	{
		profile.title = error;
	    profile.message = link_text;
	    profile.url = link_url;
	    
	    String str = new StringBuilder().append("G3ConnectionManager onErrorWithAction: ").append(profile.title).toString();
	    
	    profile.settings.getAccountState().setInvalid();
	    ServiceTypeManager.clearServices();
	    profile.preferenceStore.save();
	    profile.saveOnPause = false;
	    
	    profile.handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onSuccess(String s)
	{
		profile.title = s;
	    
	    String str = new StringBuilder().append("G3ConnectionManager onSuccess: ").append(profile.title).toString();
	    
	    profile.settings.getAccountState().setValid();
	    
	    // remember that the user entered a PIN
	    if(profile.pinField.getText() != null && profile.pinField.getText().length() > 0)
	    {
	        profile.preferenceStore.getSetting("settings_key_g3_is_pin_entered_by_user").setValue(true);
	        profile.preferenceStore.save();
	    }
	    
	    profile.onProfileVerified();
	    // saveOnPause gates FinishOnCancelListener, so cancelling its dialog posts message 4 only
	    // after a success has set this flag.
	    profile.saveOnPause = true;
	    profile.handler.sendEmptyMessage(2);
	}
}
