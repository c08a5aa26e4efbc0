package prilano.dialer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.settings.AppSettings;
import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.pjsip.PjsipException;
import prilano.dialer.service.pjsip.PjsipManager;
import prilano.dialer.service.pjsip.PjsipServiceImpl;

/**
 * Service that sets up the PJSIP stack and hands out its binder
 */
public class SipService extends Service {

	/**
	 * PJSIPWrapper is initialized?
	 */
	private static boolean initialized = false;

	/**
	 * Service binder
	 */
	private final PjsipServiceImpl binder = new PjsipServiceImpl();


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PjsipManager.setContext(this);

		try {
			// The flag is static, so a second onCreate in the same process skips setup until
			// onDestroy clears it.
			if (!initialized) {
				// We get the appSettings object
				AppSettings appSettings = VippieApplication.getSettings();
				appSettings.getOutboundProxy();
				appSettings.getUserAgent();
				appSettings.getExpiry();
				boolean autoAnswer = appSettings.isAutoAnswer();

				// We set up the tunnel
				PjsipManager.isTunnelEnabled();
				// Tunnel addresses are set only for the new tunnel; they must be in place before
				// prepare and init run below.
				if (PjsipManager.isTunnelEnabled()) {
					if (PjsipManager.isNewTunnel()) {
						final AppSettings settings = VippieApplication.getSettings();
						// Three resolved hosts, each paired with a port: 1305, 6060, then the port
						// from the settings.
						PJSIPWrapper.setTunnelAddresses(
								PjsipManager.resolveHost(settings
										.getCountry()),
								1305,
								PjsipManager.resolveHost(settings
										.getLanguage()),
								6060,
								PjsipManager.resolveHost(settings
										.getUsername()),
								settings.getPort());
					}
				}

				VippieApplication.prepare();

				// Runs after prepare; if it throws, the flag stays false and no broadcast is sent,
				// so the next onCreate tries again.
				PjsipManager.init(null, autoAnswer);

				initialized = true;
				// Sent only after a successful init, so listeners can bind knowing the stack is
				// ready.
				sendBroadcast(new Intent("prilano.dialer.SERVICE_INITED"));
			} else {
				Log2.info("SipService: Already inited");
			}
		} catch (final PjsipException e) {
			Log2.error("SipService: error while initializing the stack", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// The flag is cleared after a failed release too, so a later onCreate sets the stack up
			// again.
			PjsipManager.releaseAll();
			initialized = false;
		} catch (final PjsipException e) {
			initialized = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system restarts the service after killing it; onCreate then runs again.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
