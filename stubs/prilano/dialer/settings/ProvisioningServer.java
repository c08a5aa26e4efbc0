/*
 * Stand-in for the provider's provisioning and sign-in service, which can't be had here. It runs
 * in the app's process: it keeps the profiles it is sent in memory, supplies the access-number
 * service of the profile's location, and answers each request through the ServerConfigLoader
 * callbacks, computed from what it was sent.
 */
package prilano.dialer.settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class ProvisioningServer {

	/** PIN of each phone number that sent a profile. */
	private static final Map<String, String> pins = new HashMap<String, String>();

	private ProvisioningServer() {
	}

	private static String value(SettingsStore store, String key) {
		String value = store.getSetting(key).getValue();
		return value != null ? value.trim() : "";
	}

	private static String phone(SettingsStore store) {
		return value(store, "settings_key_phone_number_g3").replaceAll("[^0-9+]", "");
	}

	static synchronized void updateProfile(ServerConfigLoader loader, SettingsStore store) {
		if (!SettingsActivityUpdateProfile.isInternetAvailable()) {
			loader.onConnectionError();
			return;
		}
		String phone = phone(store);
		String email = value(store, "settings_key_e_mail");
		String pin = value(store, "settings_key_pin");
		String location = value(store, "settings_key_location_id");
		if (phone.length() < 7) {
			loader.onError("Enter your phone number.");
			return;
		}
		if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			loader.onErrorWithLink("The e-mail address is not valid.", "Open your account page",
					value(store, "settings_key_my_account"));
			return;
		}
		pins.put(phone, pin);
		ServiceType access = new ServiceType("Access number", 0);
		access.addNumber(location.length() > 0 ? location : phone.substring(0, 7), pin.length() > 0);
		ServiceTypeManager.saveServices(Collections.singletonList(access));
		store.getSetting("settings_key_g3_has_call_types").setValue(true);
		loader.onSuccess("Your profile has been updated.");
	}

	static synchronized void activate(ServerConfigLoader loader, SettingsStore store, String password) {
		if (!SettingsActivityUpdateProfile.isInternetAvailable()) {
			loader.onConnectionError();
			return;
		}
		String pin = pins.get(phone(store));
		if (pin == null) {
			loader.onErrorWithLink("No profile is registered for this phone number.", "Update your profile",
					value(store, "settings_key_my_account"));
		} else if (!pin.equals(password)) {
			loader.onError("The web password is not correct.");
		} else {
			loader.onSuccess("Your account is activated.");
		}
	}
}
