package prilano.dialer.messages;

import prilano.dialer.VippieApplication;

/**
 * Retrieves the contents of the selected thread.
 */
final class MessagesLoadThread extends Thread {
	final MessagesActivity activity;
	
	final int type;
	final String address;
	
	MessagesLoadThread(final MessagesActivity activity, final int type, final String address) {
		this.activity = activity;
		this.type = type;
		this.address = address;
	}
	
	@Override
	public final void run() {
		// Runs off the UI thread; the fields are read by the handler after message 0, so they must
		// be set before sending it.
		activity.messages = activity.messageStore.getConversation(type, address);
		// the address carries its scheme ("sip:", "xmpp:"), the contacts know the number alone
		activity.contact = VippieApplication.getContactManager().findByNumber(address.substring(address.indexOf(':') + 1), true);
		// Loading ends before the load message is queued, so the handler's reload check sees it.
		activity.finishLoading();
		activity.handler.sendEmptyMessage(0);
	}
}
