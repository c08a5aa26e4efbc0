package prilano.dialer.messages;

/**
 * Stores and retrieves XMPP messages from the database.
 */
public final class XmppMessageRepository extends MessageRepository {
	@Override
	protected final String protocol() {
		return "xmpp";
	}
	
	@Override
	protected final String tableName() {
		return "xmpp_messages";
	}
	
	@Override
	protected final int messageType() {
		// Matches thread id 1 used for XMPP in MessageRepositoryManager.
		return 1;
	}
}
