package prilano.dialer.messages;

import com.jalvatra.messages.Message2;

import java.util.Date;

/**
 * Represents a message read from or written to the message database.
 */
public final class DbMessage extends Message2 {
	protected DbMessage(final long id, final int threadId, final String address, final String body, final Date date, final int flags) {
		super(id, threadId, address, body, date, flags);
	}
	
	public static Message2 createReceived(final int threadId, final String address, final String body, final Date date) {
		// Identifier -1 marks an unsaved message; flags 0 versus 1 in createPending separate
		// received from pending.
		return new DbMessage(-1L, threadId, address, body, date, 0);
	}
	
	/**
	 * Creates a new pending message, to be persisted pending transmission by the transmitting service.
	 * @param threadId choice between SIP and XMPP messages
	 * @param address destination address
	 * @param body message contents
	 * @param date scheduled sending date
	 * @return pending message
	 */
	public static Message2 createPending(final int threadId, final String address, final String body, final Date date) {
		// Identifier -1 until insertMessage assigns the row id.
		return new DbMessage(-1L, threadId, address, body, date, 1);
	}
}
