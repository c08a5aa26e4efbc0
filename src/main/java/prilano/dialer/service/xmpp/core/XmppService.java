package prilano.dialer.service.xmpp.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import prilano.dialer.DatabaseHelper;

/**
 * Keeps the XMPP client running: hands it the contact store, which logs in with the account in
 * the settings, and disconnects it when stopped.
 */
public class XmppService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set on every service creation; the store reads the account from the default shared
		// preferences.
		XmppManager.getInstance().setContactManager(
				new ContactStore(DatabaseHelper.getDatabase(), PreferenceManager.getDefaultSharedPreferences(this)));
	}

	@Override
	public void onDestroy() {
		// Disconnects before super.onDestroy, so the client does not outlive the service.
		XmppManager.getInstance().disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started; binding returns null.
		return null;
	}
}
