/*
 * Relays XMPP contact events to the messages screen: a changed contact queues a redraw (what 2) on
 * its handler, the start and end of a roster load each request presence again, and roster updates
 * are ignored.
 */
package prilano.dialer.messages;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactListener;

/**
 * Updates the activity view according to external events.
 */
final class MessagesXmppListener implements XmppContactListener {
	final MessagesActivity activity;
	
	MessagesXmppListener(final MessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRosterUpdated() {}
	
	@Override
	public final void onContactUpdated(final XmppContact contact) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public final void onLoadStarted() {
		activity.requestPresence();
	}
	
	@Override
	public final void onLoadFinished() {
		activity.requestPresence();
	}
}
