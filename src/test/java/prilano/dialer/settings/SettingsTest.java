package prilano.dialer.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.SerialInput;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * A negative type clears the active network. Any other value sets a connected network of that
	 * type.
	 */
	private static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) VippieApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Fills the three profile fields, submits them and lets the queued work run before the result
	 * is checked.
	 */
	private static SettingsActivityUpdateProfile sendProfile(String phone, String pin, String email) {
		SettingsActivityUpdateProfile profile = Robolectric.buildActivity(SettingsActivityUpdateProfile.class).setup().get();
		((EditText) profile.findViewById(R.id.profile_phone_number)).setText(phone);
		((EditText) profile.findViewById(R.id.profile_pin)).setText(pin);
		((EditText) profile.findViewById(R.id.profile_e_mail)).setText(email);
		profile.findViewById(R.id.profile_submit).performClick();
		Host.idle(100);
		return profile;
	}

	@Test
	public void accountEditedInTheScreenIsReadBackFromTheFile() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The preferences are written directly to the default store. The summary must follow them,
		// and reloadSettings must read them back, with "5080" parsed as the int port.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("settings_key_user_name", "2002")
				.putString("settings_key_sip_port", "5080").putBoolean("settings_key_vibration", false).commit();
		assertEquals("2002", screen.findPreference("settings_key_user_name").getSummary());

		VippieApplication.reloadSettings();
		DialerSettings settings = VippieApplication.getSettings();
		assertEquals("2002", settings.getUsername());
		assertEquals(5080, settings.getPort());
		assertFalse(settings.isVibrationEnabled());
	}

	@Test
	public void callServiceNeedsItsNetworkAndAccessNumberFollowsTheProfile() {
		network(ConnectivityManager.TYPE_MOBILE);
		sendProfile("5551234567", "1234", "");
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// WiFi is chosen while only mobile data is connected, so it is refused and the account
		// mode stays -1.
		new CallServiceChoiceListener(screen, new String[] { "WiFi" }).onClick(new Dialog(screen), 0);
		assertEquals(-1, VippieApplication.getSettings().getAccountMode());
		assertEquals("There is no WiFi connection available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_key_call_type"));
		// Picking the third entry of the call type list must set account mode 0.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertEquals(0, VippieApplication.getSettings().getAccountMode());
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_key_access_number"));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		DialerSettings settings = VippieApplication.getSettings();
		// These values appear only after a successful profile update, which is why sendProfile
		// runs first.
		assertEquals("5551234", settings.getAccessNumber());
		assertTrue(settings.isAccessNumberPinUsed());
		assertTrue(settings.isAccessNumberPinAuthenticated());
	}

	@Test
	public void profileUpdateReportsSuccessAndFailure() {
		network(ConnectivityManager.TYPE_WIFI);
		sendProfile("123", "", "");
		// "123" is refused as a phone number. "Access number" stays unknown (-1) until a profile
		// update succeeds, and is 0 after one.
		assertEquals("Enter your phone number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(-1, ServiceTypeManager.typeFromName("Access number"));

		SettingsActivityUpdateProfile profile = sendProfile("5551234567", "1234", "a@b.example");
		assertEquals("Your profile has been updated.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(profile.saveOnPause);
		assertEquals(0, ServiceTypeManager.typeFromName("Access number"));

		// With no active network, the profile update fails before anything is sent.
		network(-1);
		sendProfile("5551234567", "1234", "");
		assertEquals("There is no Internet connection available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void webPasswordActivationSavesThePasswordOrShowsTheError() {
		network(ConnectivityManager.TYPE_WIFI);
		sendProfile("5551234567", "1234", "");
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// The first password does not match the profile PIN, so the account stays unactivated. The
		// matching one below is stored and activates it.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_key_web_password"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.settings_dialog_password)).setText("9999");
		dialog.findViewById(R.id.settings_dialog_ok).performClick();
		Host.idle(100);
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.settings_dialog_text);
		assertEquals("The web password is not correct.", text.getText().toString());
		assertFalse(VippieApplication.getSettings().isAccessNumberPinAuthenticated());

		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_key_web_password"));
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.settings_dialog_password)).setText("1234");
		((Button) dialog.findViewById(R.id.settings_dialog_ok)).performClick();
		Host.idle(100);
		text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.settings_dialog_text);
		assertEquals("Your account is activated.", text.getText().toString());
		assertEquals("1234", VippieApplication.getSettings().getSettingsStore().getSetting("settings_key_web_password").getValue());
		assertTrue(VippieApplication.getSettings().isAccessNumberPinAuthenticated());
	}

	@Test
	public void serialInputRefusesAnUnknownSerialAndIgnoresAnEmptyOne() throws Exception {
		SerialInput input = Robolectric.buildActivity(SerialInput.class).setup().get();
		Button button = (Button) input.findViewById(R.id.serial_input_button);
		// An empty serial shows no toast at all.
		button.performClick();
		assertNull(ShadowToast.getLatestToast());

		((EditText) input.findViewById(R.id.serial_input_edit)).setText("ABCD-1234");
		button.performClick();
		assertEquals(input.getString(R.string.toast_serial_incorrect), ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());

		// A file without the expected settings is refused in the same way as an unknown serial.
		java.io.File noSettings = java.io.File.createTempFile("serial", ".txt");
		java.nio.file.Files.write(noSettings.toPath(), "root=x\n".getBytes());
		// Resetting the toasts makes sure the next assertion sees a new toast, not the previous
		// one.
		ShadowToast.reset();
		((EditText) input.findViewById(R.id.serial_input_edit)).setText(noSettings.getPath());
		button.performClick();
		assertEquals(input.getString(R.string.toast_serial_incorrect), ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
	}
}
