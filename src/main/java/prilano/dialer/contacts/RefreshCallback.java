/*
 * Forwards each presence update to the activity as scheduleRefresh(false); presence requests are
 * ignored.
 */
package prilano.dialer.contacts;

import com.jalvatra.sip.PresenceListener;

final class RefreshCallback implements PresenceListener {
	final ContactsActivity activity;

	/**
	 * @param activity Owning activity
	 */
	RefreshCallback(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPresenceUpdated() {
		activity.scheduleRefresh(false);
	}

	@Override
	public void onPresenceRequested() {
		// Nothing to do here.
	}
}
