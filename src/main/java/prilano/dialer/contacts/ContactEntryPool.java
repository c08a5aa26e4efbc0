package prilano.dialer.contacts;

import com.jalvatra.contacts.Contact;
import prilano.dialer.service.xmpp.XmppContact;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Contacts view providers pool.
 * <p>
 * This class is used by the contacts views to obtain one of the existing pooled view provider
 * objects to avoid creating heavy view providers when reuse suffices.
 * 
 */
public final class ContactEntryPool {

	/** List of existing entries. */
	private final HashMap entryPool = new HashMap();

	/**
	 * Takes a pooled entry of given type. If there are no pooled objects available,
	 * <code>null</code> is returned.
	 * 
	 * @return Pooled entry or <code>null</code> if none is available.
	 */
	private static ContactsViewProvider take(Map entryPoolMap, Class type) {
		// Creates an empty queue for the type if there is none yet.
		return (ContactsViewProvider) queueFor(entryPoolMap, type).poll();
	}

	/**
	 * Retrieves {@link Queue} of free {@link ContactsViewProvider} for given type from the
	 * supplied pool map. If {@link Queue} for that type does not exist, it is created,
	 * stored in the pool map and returned.
	 * 
	 * @param entryPoolMap
	 *            Pool map.
	 * @param type
	 *            Type of view provider.
	 * @return View provider queue for that type.
	 */
	private static Queue queueFor(Map entryPoolMap, Class type) {
		Queue queue = (Queue) entryPoolMap.get(type);
		if (queue == null) {
			/* No queue for that type was found, create new one. */
			queue = new LinkedList();
			entryPoolMap.put(type, queue);
		}
		return queue;
	}

	/**
	 * Obtains regular contact view provider.
	 * 
	 * @param contact
	 *            Contact to display.
	 * @param host
	 *            Data provider.
	 * @return New or recycled <code>ContactsViewProvider</code>.
	 */
	public final synchronized ContactsViewProvider obtain(Contact contact, ContactRowListener host) {
		// A recycled entry keeps the host it was created with; only its contact is replaced.
		ContactsViewProvider entry = take(entryPool, RegularContactEntry.class);
		if (entry != null) {
			// assign contact data
			((RegularContactEntry) entry).setContact(contact);
		} else {
			entry = RegularContactEntry.create(contact, host);
		}
		return entry;
	}

	/**
	 * Obtains XMPP contact view provider.
	 * 
	 * @param contact
	 *            Contact to display.
	 * @param host
	 *            Data provider.
	 * @return New or recycled <code>ContactsViewProvider</code>.
	 */
	public final synchronized ContactsViewProvider obtain(XmppContact contact, ContactActionListener host) {
		// A recycled entry keeps its original listener, and setContact clears its cached display
		// name.
		ContactsViewProvider entry = take(entryPool, XmppContactEntry.class);
		if (entry != null) {
			// assign contact data
			((XmppContactEntry) entry).setContact(contact);
		} else {
			entry = new XmppContactEntry(contact, host);
		}
		return entry;
	}

	/**
	 * Recycles given <code>ContactsViewProvider</code> entries.
	 * 
	 * @param providers
	 *            Entries to recycle or <code>null</code>.
	 */
	public final synchronized void recycle(ContactsViewProvider[] providers) {
		// Each entry goes into the queue for its own runtime class, so it is handed back only by
		// the matching obtain method.
		if (providers != null) {
			for (int i = 0; i < providers.length; ++i) {
				queueFor(entryPool, providers[i].getClass()).offer(providers[i]);
			}
		}
	}
}
