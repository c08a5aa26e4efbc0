/*
 * Resends a stored message by the route its recipient's address selects. setMessage keeps the
 * message and then routes the activity's recipient address, so one of the three callbacks runs on
 * the calling thread with that message. XMPP addresses hand the message to the activity's XMPP
 * resend. SIP addresses send the body only while SIP is registered and otherwise show a toast.
 */
package prilano.dialer.messages;

import android.widget.Toast;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

import com.jalvatra.messages.Message2;

import java.util.Calendar;

/**
 * Resends SIP and XMPP messages to their destinations according to the type of destination address.
 */
final class SipResendCallback implements AddressCallback {
	final MessagesActivity activity;
	
	private final MessageAddresses resolver;
	private Message2 message;
	
	/**
	 * Creates a new callback with the given owner.
	 */
	SipResendCallback(final MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddresses();
	}
	
	/**
	 * Synchronized so that a second call cannot replace the message between storing it and routing
	 * it.
	 */
	public final synchronized void setMessage(final Message2 message) {
		this.message = message;
		MessageAddresses.routeAddress(
				activity.getRecipientAddress(
						activity.address),
				this);
	}
	
	@Override
	public final void onXmppAddress(final String address) {
		activity.resendXmppMessage(message);
	}

	@Override
	public final void onSipAddress(final String address) {
		final String body = message.getBody();
		boolean resent;
		if (VippieApplication.getSipManager().isRegistered()) {
			resent = activity.sendSipMessage(body);
		}
		else {
    		// Without SIP registration nothing is sent, and the stored message is left unchanged.
    		final String errorMessage = activity.getResources().getString(R.string.regstate_default_error);
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			resent = false;
		}
		// After a successful SIP send the row is marked sent, given the current time, saved and
		// the conversation reloaded; a failed send changes nothing.
		if (resent) {
			message.setSent(true);
			message.setDate(Calendar.getInstance().getTime());
			activity.messageStore.updateMessage(message);
			activity.requestLoad();
		}
	}

	@Override
	public final void onUnresolvedAddress(final String address) {
		com.jalvatra.util.Log2.error(
				"MessagesActivity - unresolved address: " + address);
	}
}
