/*
 * Turns every XMPP contact event except a roster update into a redraw request (what 2) on the
 * threads screen's handler, so the list is refreshed on the handler's thread whenever contact data
 * changes or a roster load starts or ends.
 */
package prilano.dialer.messages;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactListener;

/**
 * Updates the activity view according to external events.
 */
final class ThreadsXmppListener implements XmppContactListener {
	final MsgThreadsActivity activity;
	
	ThreadsXmppListener(final MsgThreadsActivity activity) {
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
		activity.handler.sendEmptyMessage(2);		
	}

	@Override
	public final void onLoadFinished() {
		activity.handler.sendEmptyMessage(2);
	}
}
