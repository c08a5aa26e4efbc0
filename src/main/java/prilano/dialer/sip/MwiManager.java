/*
 * Forwards message-waiting broadcasts to the inherited notifier: attach registers a receiver for
 * the MWI action after the base attach, and detach unregisters it. The receiver passes each
 * message body to onMessageSummary.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.jalvatra.sip.SipManager;

/**
 * 
 * Manager listener for MWI.
 *
 */
public final class MwiManager extends com.jalvatra.sip.VoicemailNotifier {
	private BroadcastReceiver mwiReceiver = new MwiReceiver(this);

	Context context;

	protected MwiManager(Context context) {
		this.context = context;
	}

	@Override
	protected final void detach() {
		super.detach();

		try {
			// The exception thrown when detach runs without a prior attach is ignored.
			context.unregisterReceiver(mwiReceiver);
		} catch(Exception e) {
		}
	}

	@Override
	protected final void attach(SipManager manager) {
		super.attach(manager);

		// registered once: each registration attaches again
		try {
			context.unregisterReceiver(mwiReceiver);
		} catch(Exception e) {
		}
		context.registerReceiver(
				mwiReceiver, 
				new IntentFilter("prilano.dialer.MWI")
				);
	}
}
