/*
 * Broadcast receiver that reads the message body extra from each MWI intent and hands it, possibly
 * null, to its manager's onMessageSummary.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * Receives MWI notifications.
 *
 */
final class MwiReceiver extends BroadcastReceiver {
	final MwiManager manager;

	MwiReceiver(MwiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String mwiInfo = intent.getStringExtra("EXTRA_MESSAGE_BODY");

		manager.onMessageSummary(mwiInfo);
	}
}
