package prilano.dialer.messages;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionAdapter;
import prilano.dialer.service.xmpp.XmppMessage;

import com.jalvatra.messages.Message2;

/**
 * Marks the stored XMPP message carried by a delivered XMPP message as sent and saves it in the repository.
 */
final class XmppSendListener extends XmppConnectionAdapter {
	final MessageListenerRegistrar owner;
	
	/**
	 * Creates a new listener with the given owner.
	 * @param owner service that schedules delivery of the XMPP messages handled by this callback
	 */
	XmppSendListener(final MessageListenerRegistrar owner) {
		this.owner = owner;
	}

	@Override
	public final void onMessageSent(final XmppAccount account, final XmppMessage xmppMessage) {
		// The payload must be a Message2; a delivered XMPP message without one fails the cast or
		// throws on setSent.
		final Message2 message = (Message2) xmppMessage.getPayload();
		message.setSent(true);
		// deleteMessage in MessageRepositoryManager updates the row rather than removing it, so
		// this persists the sent flag and notifies listeners.
		VippieApplication.getMessageStore().updateMessage(message);
	}
}
