/*
 * Reacts to SIP stack events by posting retries to the shared handler and refreshing the
 * registration notification. A start triggers registration when not already registered. A close
 * while connectionState is 1 schedules a restart after one second; any other close drops pending
 * restarts and registration retries. A non-200 registration result schedules another try 30
 * seconds later.
 */
package prilano.dialer;

import android.app.NotificationManager;
import android.content.Context;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerListener;
import com.jalvatra.util.Log2;

import prilano.dialer.util.NotificationHelper;

final class SipEventListener implements SipManagerListener {
	
	@Override
	public final void onStarted(SipManager manager) {
		NotificationHelper.showRegistrationNotification(VippieApplication.appContext);
		if (!manager.isRegistered()) {
			manager.getRegistration().reset();
			VippieApplication.registerAccount();
		}
	}
	
	@Override
	public final void onClose() {
		Log2.info("SipManager.onClose");
	
		// State 1 is set by startSip once the stack runs; stopSip sets 0 or 2, and then no restart
		// is queued.
		if (VippieApplication.connectionState == 1) VippieApplication.handler.sendEmptyMessageDelayed(4, 1000);
		else {
			VippieApplication.handler.removeMessages(4);
			VippieApplication.handler.removeMessages(1);
		}
		
		NotificationManager manager = 
			(NotificationManager)VippieApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			manager.cancel(1);
		} catch (Throwable th) {
			
		}
	}
	
	@Override
	public final void onRegistrationResult(int code, int state) {
		
		switch (code) {
		case 200:
			VippieApplication.handler.removeMessages(1);
			VippieApplication.dismissErrorDialog();
			break;
		default:
			VippieApplication.handler.sendEmptyMessageDelayed(1, 30000);
			break;
		}
		
		if (state != code) {
			NotificationHelper.showRegistrationNotification(VippieApplication.appContext);
		}
	}
	
	@Override
	public final void onRegistrationFailed() {
		NotificationHelper.showRegistrationNotification(VippieApplication.appContext);
	}
}
