package prilano.dialer.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

/**
 * The profile (phone number, location id, PIN, e-mail) sent to the provisioning server, which
 * answers with the account and its call services.
 */
public class SettingsActivityUpdateProfile extends Activity {

	Handler handler = new SettingsUpdateHandler(this);
	ProgressDialog progressDialog;
	Dialog dialog;
	String title;
	String message;
	String url;
	boolean saveOnPause;
	TextView locationIdField;
	TextView pinField;
	private TextView phoneField;
	private TextView emailField;
	DialerSettings settings;
	SettingsStore preferenceStore;
	ServerConfigLoader accessNumbers = new UpdateProfileConnectionListener(this);

	static boolean isInternetAvailable() {
		ConnectivityManager manager = (ConnectivityManager) VippieApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_profile);
		settings = VippieApplication.getSettings();
		preferenceStore = settings.getSettingsStore();
		phoneField = (TextView) findViewById(R.id.profile_phone_number);
		locationIdField = (TextView) findViewById(R.id.profile_location_id);
		pinField = (TextView) findViewById(R.id.profile_pin);
		emailField = (TextView) findViewById(R.id.profile_e_mail);
		phoneField.setText(preferenceStore.getSetting("settings_key_phone_number_g3").getValue());
		locationIdField.setText(preferenceStore.getSetting("settings_key_location_id").getValue());
		pinField.setText(preferenceStore.getSetting("settings_key_pin").getValue());
		emailField.setText(preferenceStore.getSetting("settings_key_e_mail").getValue());
		phoneField.addTextChangedListener(new PhoneNumberTextWatcher(this));
		findViewById(R.id.profile_submit).setOnClickListener(new InternetCheckClickListener(this));
	}

	/**
	 * A verified profile is kept.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (saveOnPause) {
			preferenceStore.save();
		}
	}

	/**
	 * Sends the typed profile.
	 */
	void runUpdateTask() {
		// Set only in memory here, so the task sends the typed values; the file is written in
		// onProfileVerified or on pause.
		preferenceStore.getSetting("settings_key_phone_number_g3").setValue(phoneField.getText().toString());
		preferenceStore.getSetting("settings_key_location_id").setValue(locationIdField.getText().toString());
		preferenceStore.getSetting("settings_key_pin").setValue(pinField.getText().toString());
		preferenceStore.getSetting("settings_key_e_mail").setValue(emailField.getText().toString());
		new UpdateProfileTask(this).execute();
	}

	/**
	 * Runs on the task's thread: no views here.
	 */
	void onProfileVerified() {
		preferenceStore.save();
	}

	void showErrorDialog(String text) {
		new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton(R.string.button_ok, new FinishOnCancelListener(this)).show();
	}

	void showErrorWithLink(String text, String link) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.settings_dialog);
		((TextView) dialog.findViewById(R.id.settings_dialog_text)).setText(text);
		// The shared layout has a password field, hidden here; this dialog shows only text and the
		// link button.
		dialog.findViewById(R.id.settings_dialog_password).setVisibility(android.view.View.GONE);
		Button open = (Button) dialog.findViewById(R.id.settings_dialog_ok);
		open.setText(link);
		open.setOnClickListener(new SaveAndDismissClickListener(this));
		dialog.findViewById(R.id.settings_dialog_close).setOnClickListener(new DismissClickListener(this));
		dialog.show();
	}

	void openUrl() {
		if (url != null && url.length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
