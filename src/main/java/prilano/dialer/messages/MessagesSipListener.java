package prilano.dialer.messages;

import com.jalvatra.sip.SipStatusListener;

/**
 * Updates the SIP status area.
 */
final class MessagesSipListener implements SipStatusListener {
	final MessagesActivity activity;
	
	MessagesSipListener(final MessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStatusChanged() {
		// Any SIP status change requests presence again.
		activity.requestPresence();
	}
	
	@Override
	public final void onStatusReset() {}
}
