/*
 * Forwards registration-state broadcasts to SipServiceManager.onRegState. A missing EXTRA_REGSTATE
 * key reads as 0, the state that stop and failed registration also report.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * Receives the sip registration state changes.
 *
 */
final class RegStateReceiver extends BroadcastReceiver {
	final SipServiceManager sipManager;

	RegStateReceiver(SipServiceManager sipManager) {
		this.sipManager = sipManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		int accState = extras.getInt("EXTRA_REGSTATE");

		sipManager.onRegState(accState);
	}
}
