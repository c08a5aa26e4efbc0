/*
 * Ties the service binding to SipServiceManager. On connect it stores the service interface in the
 * static field and starts registration; on disconnect it stops the manager.
 */
package prilano.dialer.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import prilano.dialer.service.SipServiceStub;

/**
 * 
 * Service connection tasks.
 *
 */
final class SipServiceConnection implements ServiceConnection {
	final SipServiceManager manager;

	SipServiceConnection(SipServiceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Stored before registerSip, because registration and the queued tasks read this static
		// field.
		SipServiceManager.sipService = SipServiceStub.asInterface(service);

		manager.registerSip();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		com.jalvatra.util.Log2.info("ISipService: Disconnected");

		manager.stop();
	}
}
