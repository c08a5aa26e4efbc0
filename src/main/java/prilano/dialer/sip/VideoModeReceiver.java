/*
 * Receives video-mode broadcasts and sets the mode on the call with the given id, ignoring ids
 * that match no call.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoModeReceiver extends BroadcastReceiver {
	final SipCallsManager manager;

	VideoModeReceiver(SipCallsManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// A missing extra reads as 0 through Bundle.getInt.
		int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
		int videoMode = intent.getExtras().getInt("EXTRA_VIDEO_MODE");

		AndroidSipCall sipCall = manager.findCallById(callId);
		if (sipCall != null) {
			sipCall.setVideoMode(videoMode);
		}
	}
}
