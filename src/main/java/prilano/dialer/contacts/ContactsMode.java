package prilano.dialer.contacts;

import android.content.Intent;

/**
 * What the contacts screen is opened for: browsing, or picking a number for the caller.
 */
public enum ContactsMode {
	NORMAL,
	PICK_PHONE_NUMBER;

	private static final String EXTRA = "contacts_mode";

	/**
	 * NORMAL when the intent names no mode.
	 */
	public static ContactsMode fromIntent(Intent intent) {
		String name = intent != null ? intent.getStringExtra(EXTRA) : null;
		// valueOf throws IllegalArgumentException for a name that matches no constant.
		return name != null ? valueOf(name) : NORMAL;
	}

	public void writeTo(Intent intent) {
		// Stores name(), so renaming a constant breaks intents written with the old name.
		intent.putExtra(EXTRA, name());
	}
}
