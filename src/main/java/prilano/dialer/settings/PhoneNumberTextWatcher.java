/*
 * Once the phone number text has at least seven characters, copies its first seven into the
 * location id field. For example, 5551234567 gives 5551234. Shorter text leaves that field
 * unchanged.
 */
package prilano.dialer.settings;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneNumberTextWatcher implements TextWatcher {

	final SettingsActivityUpdateProfile profile;
	
	PhoneNumberTextWatcher(SettingsActivityUpdateProfile profileActivity)
	{
		profile = profileActivity;
	}
	
	public void afterTextChanged(Editable s) 
	{
		if(s.toString().length() >= 7)
			profile.locationIdField.setText(s.toString().subSequence(0, 7));
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}
}
