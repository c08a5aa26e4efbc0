package prilano.dialer.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.sip.SipUri;

/**
 * Handler accepting and processing response messages from worker threads.
 */
final class PresenceHandler extends Handler {

	PresenceHandler(final PresenceSubscriptionsList activity) {
		this.owner = activity;
	}

	final PresenceSubscriptionsList owner;

	/**
	 * Message 1 only redraws the list; message 2 replaces the URIs and then redraws.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			this.owner.adapter.notifyDataSetChanged();
			break;
		case 2:
			// message carries the loaded URIs
			final SipUri[] uris = (SipUri[]) msg.obj;
			this.owner.adapter.setUris(uris);
			this.owner.adapter.notifyDataSetChanged();
		}
	}
}
