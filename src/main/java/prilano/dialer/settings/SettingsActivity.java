package prilano.dialer.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

/**
 * The settings screen. Every change goes straight into the settings store and its file; the call
 * service, access number, web password and profile entries open their own dialogs.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	SettingsStore accountSettings;
	Dialog alertDialog;
	EditText passwordField;
	ServerConfigLoader settingsWatcher = new SettingsConnectionCallback(this);
	String callTypeLabel;
	String accessNumberLabel;
	String url;
	private ProgressDialog progressDialog;

	/**
	 * 0 shows progress, 1 hides it, 2 shows callTypeLabel, 3 shows it with the link
	 * accessNumberLabel to url, 4 follows a failure.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was built on the thread constructing the activity, the main thread, so
			// views may be touched here.
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(SettingsActivity.this, "", getString(R.string.callback_status_connecting), true);
				break;
			case 1:
				// Hiding before any progress was shown is skipped.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 2:
				showDialog(callTypeLabel, null, getString(R.string.button_ok), new DismissAndRefreshClickListener(SettingsActivity.this));
				break;
			case 3:
				showDialog(callTypeLabel, accessNumberLabel, accessNumberLabel, new SaveClickListener(SettingsActivity.this));
				break;
			case 4:
				updateSummaries();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountSettings = VippieApplication.getSettings().getSettingsStore();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The store is copied into the preferences before the screen is inflated, so the entries
		// show the stored values.
		accountSettings.saveToPreferences(preferences);
		addPreferencesFromResource(R.xml.settings);
		// Registered after the copy, so copying does not run onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);
		updateSummaries();
	}

	@Override
	protected void onDestroy() {
		// Pairs with onCreate, so a destroyed screen no longer writes into the store.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Leaving the screen ends the first run and applies the account.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Saved before the account is registered and XMPP reapplied, so both read the new values.
		accountSettings.getSetting("settings_key_g3_first_run").setValue(false);
		accountSettings.save();
		VippieApplication.registerAccount();
		VippieApplication.getXmppService().applySettings();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Keys the store lacks are ignored, so screen-only preferences never reach it.
		Setting setting = accountSettings.getSetting(key);
		if (setting != null) {
			// Type 2 settings are booleans; reading them with getString would throw
			// ClassCastException.
			if (setting.getType() == 2) {
				setting.setValue(preferences.getBoolean(key, setting.getDefaultBoolean()));
			} else {
				setting.setValue(preferences.getString(key, setting.getDefaultValue()));
			}
			accountSettings.save();
			updateSummaries();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		String key = preference.getKey();
		if ("settings_key_call_type".equals(key)) {
			// Taken once and handed to the listener, so the clicked index reads from the same
			// array that was shown.
			String[] names = ServiceTypeManager.getNames();
			new AlertDialog.Builder(this).setTitle(preference.getTitle())
					.setItems(names, new CallServiceChoiceListener(this, names))
					.setNegativeButton(R.string.button_cancel, new CancelDialogClickListener(this)).show();
			return true;
		}
		if ("settings_key_access_number".equals(key)) {
			// With no service for the mode (-1 or unknown), the click is still consumed, but
			// nothing opens.
			ServiceType service = ServiceTypeManager.getService(VippieApplication.getSettings().getAccountMode());
			if (service != null) {
				new AlertDialog.Builder(this).setTitle(preference.getTitle())
						.setItems(service.getNumbers().toArray(new String[0]), new AccessNumberChoiceListener(this, service))
						.setNegativeButton(R.string.button_cancel, new CancelDialogClickListener(this)).show();
			}
			return true;
		}
		if ("settings_key_web_password".equals(key)) {
			showDialog(preference.getTitle().toString(), null, getString(R.string.settings_connect), new ConnectClickListener(this));
			return true;
		}
		if ("settings_profile".equals(key)) {
			openUpdateProfile();
			return true;
		}
		return super.onPreferenceTreeClick(screen, preference);
	}

	/**
	 * One dialog layout for the message, link and web password dialogs: a null link asks for the
	 * password when the button connects, and otherwise shows only the text.
	 */
	private void showDialog(String text, String link, String button, View.OnClickListener listener) {
		alertDialog = new Dialog(this);
		alertDialog.setContentView(R.layout.settings_dialog);
		((TextView) alertDialog.findViewById(R.id.settings_dialog_text)).setText(text);
		passwordField = (EditText) alertDialog.findViewById(R.id.settings_dialog_password);
		// Each call replaces alertDialog and passwordField, so listeners act on the latest dialog
		// only.
		passwordField.setVisibility(listener instanceof ConnectClickListener ? View.VISIBLE : View.GONE);
		Button ok = (Button) alertDialog.findViewById(R.id.settings_dialog_ok);
		ok.setText(button);
		ok.setOnClickListener(listener);
		alertDialog.findViewById(R.id.settings_dialog_close).setOnClickListener(new CloseDialogClickListener(this));
		alertDialog.show();
	}

	void openUpdateProfile() {
		startActivity(new Intent(this, SettingsActivityUpdateProfile.class));
	}

	void openUrl() {
		// A null or empty url opens nothing.
		if (url != null && url.length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * The store may have changed behind the screen: show its values.
	 */
	void applySelectedServer() {
		accountSettings.saveToPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		updateSummaries();
	}

	void showErrorDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.button_ok, new CancelDialogClickListener(this)).show();
	}

	void updateSummaries() {
		PreferenceScreen screen = getPreferenceScreen();
		// Only top-level entries are walked; entries inside nested screens or categories keep
		// their summaries.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			Setting setting = accountSettings.getSetting(preference.getKey());
			if (preference instanceof EditTextPreference && setting != null) {
				// Any key containing "password" is masked, but only when set, so an empty password
				// still shows as empty.
				boolean secret = preference.getKey().contains("password");
				preference.setSummary(secret && setting.getValue().length() > 0 ? "********" : setting.getValue());
			}
		}
		int type = VippieApplication.getSettings().getAccountMode();
		ServiceType service = ServiceTypeManager.getService(type);
		// Mode -1 or an unknown mode has no service and shows as not chosen.
		findPreference("settings_key_call_type").setSummary(service != null ? service.name : getString(R.string.settings_not_chosen));
		findPreference("settings_key_access_number").setSummary(VippieApplication.getSettings().getAccessNumber());
	}
}
