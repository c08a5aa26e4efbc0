package prilano.dialer.messages;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppMessage;

import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageStore;

import java.util.Calendar;

/**
 * Stores an outgoing XMPP message in the repository, unless it is already stored, and passes it to the XMPP service for delivery.
 * The message may be passed in full (with a non-negative identifier it is read back from the repository) or as its components.
 */
class XmppSendThread extends Thread {
	final MessageListenerRegistrar owner;
	
	private String address;
	private String body;
	/**
	 * Null unless a stored message with a non-negative identifier was passed; run() uses null to
	 * choose between reading back and inserting.
	 */
	private Long messageId;
	
	/**
	 * Creates a new thread with the given owner and full XMPP message.
	 */
	public XmppSendThread(final MessageListenerRegistrar owner, final Message2 message) {
		super(XmppSendThread.class.getSimpleName());
		this.owner = owner;
		this.address = message.getAddress();
		this.body = message.getBody();
		final long messageId = message.getId();
		// A negative identifier marks a message not yet stored, so it is inserted in run()
		// instead.
		if (messageId >= 0L)
			this.messageId = messageId;
	}
	
	/**
	 * Creates a new thread with the given owner and XMPP message components.
	 */
	public XmppSendThread(final MessageListenerRegistrar owner, final String address, final String body) {
		super(XmppSendThread.class.getSimpleName());
		this.owner = owner;
		this.address = address;
		this.body = body;
	}
	
	@Override
	public void run () {
		// Any exception ends the thread with a log entry, and a failed send leaves a pending row unsent.
		try {
			Message2 message;
			// A stored message is read back by identifier; the XMPP payload is then built from the
			// address and body captured in the constructor, not from the reread message.
			if (messageId != null) {
				message = VippieApplication.getMessageStore().getMessageById(messageId);
			} else {
				final MessageStore store = VippieApplication.getMessageStore();
				// Thread id 1 routes the save to the XMPP repository in
				// MessageRepositoryManager.saveMessage.
				final Message2 pending = DbMessage.createPending(
						1,
						address, 
						body, 
						Calendar.getInstance().getTime());
				pending.setSent(false);
				message = store.saveMessage(pending);
				// A negative identifier from the insert means the row was not written, so nothing
				// is sent and the failure is logged below.
				if (message.getId() < 0L)
					message = null;
			}
			if (message != null) {
				final XmppMessage xmppMessage = new XmppMessage(address, body);
				// The stored message rides along as payload so XmppSendListener can mark it sent.
				xmppMessage.setPayload(message);
				VippieApplication.getXmppService().sendMessage(xmppMessage);				
			} else
				com.jalvatra.util.Log2.info(
						String.format(
								"XMPP sender - repo problem: %s",
								body));			
		}
		catch (final Exception e) {
			com.jalvatra.util.Log2.error(String.format("XMPP sender - error while sending: %s", body), e);
		}
	}
}
