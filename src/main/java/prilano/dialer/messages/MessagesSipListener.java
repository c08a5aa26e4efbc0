/*
 * Answers each SIP presence update by having the messages screen request presence again; incoming
 * presence requests are ignored.
 */
package prilano.dialer.messages;

import com.jalvatra.sip.PresenceListener;

/**
 * Updates the SIP status area.
 */
final class MessagesSipListener implements PresenceListener {
	final MessagesActivity activity;
	
	MessagesSipListener(final MessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPresenceUpdated() {
		activity.requestPresence();
	}
	
	@Override
	public final void onPresenceRequested() {}
}
