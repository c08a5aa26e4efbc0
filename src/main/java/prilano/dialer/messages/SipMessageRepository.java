package prilano.dialer.messages;

/**
 * Stores and retrieves SIP messages from the database.
 */
public final class SipMessageRepository extends MessageRepository {
	@Override
	protected final String protocol() {
		return "sip";
	}

	@Override
	protected final String tableName() {
		// SIP messages use this table.
		return "messages";
	}
	
	@Override
	protected final int messageType() {
		// Matches thread id 0 used for SIP in MessageRepositoryManager.
		return 0;
	}
}
