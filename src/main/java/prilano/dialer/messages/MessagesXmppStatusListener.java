/*
 * Queues a redraw (what 2) on the messages screen's handler whenever an XMPP account connects or
 * disconnects, so the adapter is refreshed on the handler's thread rather than inside the
 * connection callback.
 */
package prilano.dialer.messages;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionAdapter;

/**
 * Updates the activity view according to external events.
 */
final class MessagesXmppStatusListener extends XmppConnectionAdapter {
	final MessagesActivity activity;
	
	MessagesXmppStatusListener(final MessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onConnected(final XmppAccount account) {
		activity.handler.sendEmptyMessage(2);
	}
	
	@Override
	public final void onDisconnected(final XmppAccount account) {
		activity.handler.sendEmptyMessage(2);
	}
}
