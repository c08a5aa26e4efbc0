/*
 * Broadcast receiver that starts the SIP stack when auto-start is on and the account mode is
 * nonzero. With auto-start off, it ends the whole process through System.exit(0).
 */
package prilano.dialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prilano.dialer.VippieApplication;

public class ServiceAutoStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if ( VippieApplication.getSettings().isAutoStartEnabled() ) {
			if ( VippieApplication.getSettings().getAccountMode() != 0 ) {
				// start our service
				VippieApplication.startSip();
			}
		} else {
			System.exit(0);
		}
	}
}
