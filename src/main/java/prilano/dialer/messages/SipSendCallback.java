package prilano.dialer.messages;

import android.widget.Toast;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

/**
 * Sends new SIP and XMPP messages to their destinations, according to the type of destination address.
 */
final class SipSendCallback implements AddressCallback {
	final MessagesActivity activity;
	
	private final MessageAddresses resolver;
	/**
	 * The message body passed to the send calls.
	 */
	private String body;
	
	/**
	 * Creates a new callback with the given owner.
	 */
	SipSendCallback(final MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddresses();
	}
	
	@Override
	public final void onXmppAddress(final String xmppAddress) {
		// Sends to the activity's address with the stored body; the routed xmppAddress argument is
		// unused.
		activity.sendXmppMessage(activity.address, body);
	}

	@Override
	public final void onSipAddress(final String sipAddress) {
		boolean sent;
		if (VippieApplication.getSipManager().isRegistered()) {
			sent = activity.sendSipMessage(body);
		}
		else {
    		final String errorMessage = activity.getResources().getString(R.string.regstate_default_error);
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			sent = false;
		}
		// Called on success or failure so the activity can react to the result.
		activity.storeSentMessage(body, sent);
	}

	@Override
	public final void onUnresolvedAddress(final String unresolvedAddress) {
		com.jalvatra.util.Log2.error(
				"MessagesActivity - unresolved address: " + unresolvedAddress);
	}

	public final synchronized void setBody(final String body) {
		// Set before routing because the callbacks read it synchronously.
		this.body = body;
		MessageAddresses.routeAddress(
				activity.getRecipientAddress(
						activity.address), 
				this);
	}
}
