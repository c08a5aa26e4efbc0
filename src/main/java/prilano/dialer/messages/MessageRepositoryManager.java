/*
 * Sends each message store call to one of two table-backed repositories chosen by an integer kind:
 * 0 selects the SIP repository and 1 the XMPP one, while any other value yields null or does
 * nothing. Reads and writes are synchronized methods on one lazily created shared instance, so
 * they never overlap with each other. Saves with a valid id, and deletes, tell every listener
 * which kind changed through onStoreChanged. Updates pass the message itself through
 * onMessageChanged.
 */
package prilano.dialer.messages;

import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;

import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages retrieving and storing SIP and XMPP messages. Serves as entry point for message persistence logic.
 */
public class MessageRepositoryManager implements MessageStore {
	/**
	 * Created on the first getInstance call and then returned to every later caller.
	 */
	private static MessageRepositoryManager instance;
	
	private SipMessageRepository sipRepository;
	private XmppMessageRepository xmppRepository;
	/**
	 * A copy-on-write set lets listeners be added or removed without the manager's lock while a
	 * notify loop iterates over a snapshot.
	 */
	private Set listeners;
	
	protected MessageRepositoryManager() {
		sipRepository = new SipMessageRepository();
		xmppRepository = new XmppMessageRepository();
		listeners = new CopyOnWriteArraySet();
	}
	
	/**
	 * The class lock makes concurrent first callers share a single instance instead of each
	 * building one.
	 */
	public static MessageStore getInstance() {
		synchronized (MessageRepositoryManager.class) {
			if (instance == null)
				instance = new MessageRepositoryManager();
		}
		return instance;
	}
	
	private void notifyThreadChanged(final int threadId) {
		for (final MessageListener listener : (Set<MessageListener>) listeners)
			listener.onStoreChanged(threadId);
	}
	
	private void notifyMessageChanged(final Message2 message) {
		for (final MessageListener listener : (Set<MessageListener>) listeners)
			listener.onMessageChanged(message);
	}
	
	@Override
	public final synchronized Vector getMessages(final int threadId) {
		Vector result;
		switch (threadId) {
			case 0:
				result = sipRepository.getThreads();
				break;
			case 1:
				result = xmppRepository.getThreads();
				break;
			default:
				result = null;
		}
		return result;
	}
	
	@Override
	public final synchronized Vector getConversation(final int threadId, final String address) {
		Vector result;
		switch (threadId) {
			case 0:
				result = sipRepository.findByAddress(address);
				break;
			case 1:
				result = xmppRepository.findByAddress(address);
				break;
			default:
				result = null;
		}
		return result;
	}
	
	@Override
	public final synchronized Message2 getMessageById(final long messageId) {
		return xmppRepository.findById(messageId);
	}
	
	@Override
	public final synchronized Message2 saveMessage(final Message2 message) {
		MessageRepository repository;
		switch (message.getThreadId()) {
			case 0:
				repository = sipRepository;
				break;
			case 1:
			    repository = xmppRepository;
				break;
			default:
				repository = null;
		}
		Message2 result;
		if (repository != null) {
			result = repository.insertMessage(message);
			// SQLiteDatabase.insert returns -1 on failure, and insertMessage stores that as the
			// id, so this check keeps listeners from hearing of a row that was never written.
			if (result.getId() >= 0L)
				notifyThreadChanged(result.getThreadId());
		}
		else
			result = null;
		return result;
	}
	
	@Override
	public final synchronized void deleteMessage(final int messageType, final long messageId) {
		switch (messageType) {
			case 0:
				sipRepository.deleteById(messageId);
				// The notification is sent whether or not any row matched the id.
				notifyThreadChanged(0);
				break;
			case 1:
				xmppRepository.deleteById(messageId);
				notifyThreadChanged(1);
				break;
		}
	}
	
	@Override
	public final void addListener(final MessageListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public final synchronized void deleteConversation(final int type, final String address) {
		switch (type) {
			case 0:
				sipRepository.deleteByAddress(address);
				notifyThreadChanged(0);
				break;
			case 1: 
				xmppRepository.deleteByAddress(address);
				notifyThreadChanged(1);
				break;
		}
	}

	@Override
	public final void removeListener(final MessageListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public final synchronized void updateMessage(final Message2 message) {
		switch (message.getThreadId()) {
			case 0:
				sipRepository.updateMessage(message);
				// Listeners receive the changed message rather than its kind, so they can refresh
				// a single entry.
				notifyMessageChanged(message);
				break;
			case 1:
			    xmppRepository.updateMessage(message);
				notifyMessageChanged(message);
				break;
		}
	}
}
