/*
 * Receives media-state broadcasts and applies the state to the call with the given id; broadcasts
 * for unknown ids are ignored without logging.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaStateReceiver extends BroadcastReceiver {
		final SipCallsManager manager;

		MediaStateReceiver(SipCallsManager manager) {
		    super();
		    this.manager = manager;
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
			int state = intent.getExtras().getInt("EXTRA_MEDIA_STATE");
			
			AndroidSipCall sipCall = manager.findCallById(callId);
			if (sipCall != null) {
				sipCall.setMediaState(state);
			}
		}
}
