/*
 * Background thread that reads the owner's type of presence subscriptions from the SIP presence
 * manager and posts them to the owner's handler as message 2 carrying the SipUri array.
 */
package prilano.dialer.contacts;

import android.os.Message;

import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

/**
 * Worker thread fetching presence informations.
 */
final class PresenceFetchThread extends Thread {

	PresenceFetchThread(final PresenceSubscriptionsList activity) {
		this.owner = activity;
	}

	final PresenceSubscriptionsList owner;

	@Override
	public final void run() {
		final SipUri[] uris = VippieApplication.getSipManager().getPresenceManager().getSubscriptions(
				this.owner.type);

		// If the thread was interrupted during the fetch, the result is dropped: no message is
		// sent and stopWorker is not called.
		if (!this.isInterrupted()) {
			final Message message = this.owner.handler.obtainMessage(
					2, uris);
			this.owner.handler.sendMessage(message);
			this.owner.stopWorker();
		}
	}
}
