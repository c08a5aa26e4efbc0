package prilano.dialer.service.xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Item list guarded by lock; listeners sit in a copy-on-write set, so notification runs outside
 * the lock and tolerates listeners removing themselves during a callback.
 */
public class XmppRoster {
	/** Items on the roster. */
	protected final ArrayList items = new ArrayList(50);
	/** Listeners informed when roster changes. */
	protected final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	/** Internal lock for editing roster items. */
	protected final Object lock = new Object();

	/**
	 * Returns number of Xmpp items on the roster.
	 * 
	 * @return number of Xmpp items on the roster
	 */
	public final int size() {
		synchronized (lock) {
			return items.size();
		}
	}

	/**
	 * Creates new presence which will be used to represent contact status. Can
	 * be overridden to use a different class.
	 * 
	 * @return implementation of {@link XmppPresence}
	 */
	public XmppPresence createPresence(String user) {
		// -1 with empty status is the placeholder presence until a real one arrives.
		return new XmppPresence(user, -1, "");
	}

	/**
	 * Returns Xmpp roster item.
	 * 
	 * @param i
	 *            roster item index
	 * @return Xmpp roster item
	 */
	public final XmppRosterItem getItem(int i) {
		synchronized (lock) {
			// Throws IndexOutOfBoundsException when i is outside 0 to size()-1.
			return (XmppRosterItem) items.get(i);
		}
	}

	public final void addListener(XmppRosterListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds Xmpp roster item to this roster.
	 * 
	 * @param item
	 *            Xmpp roster item
	 */
	protected void addItem(XmppRosterItem item) {
		// Adds without notifying listeners, unlike addItems.
		synchronized (lock) {
			items.add(item);
		}
	}

	public final void addItems(Collection i) {
		synchronized (lock) {
			items.addAll(i);
		}
		// Listeners are called after the lock is released so a callback can read the roster
		// without deadlock.
		Iterator it = listeners.iterator();

		while (it.hasNext()) {
			((XmppRosterListener) it.next()).onRosterItemsAdded(this, i);
		}
	}

	public final void removeListener(XmppRosterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Removes items identified by i from this roster.
	 * 
	 * @param i
	 *            collection of ids (<code>String</code>)
	 */
	public final void removeItems(Collection i) {
		synchronized (lock) {
			// Removes every item whose jid equals each id, so duplicates are all dropped; the ids
			// are passed on to listeners unchanged even if none matched.
			for (Iterator it = i.iterator(); it.hasNext();) {
				String id = (String) it.next();
				for (Iterator items_iter = items.iterator(); items_iter.hasNext();) {
					if (((XmppRosterItem) items_iter.next()).getJid().equals(id)) {
						items_iter.remove();
					}
				}
			}
		}
		Iterator it = listeners.iterator();

		while (it.hasNext()) {
			((XmppRosterListener) it.next()).onRosterItemsRemoved(i);
		}
	}

	/**
	 * Updates items identified by i in this roster.
	 * 
	 * @param i
	 *            collection of XmppRosterItem
	 */
	public final void updateItems(Collection i) {
		// Replaces each item equal by jid; items not already present are not added, yet listeners
		// still receive the whole collection.
		synchronized (lock) {
			for (Iterator it = i.iterator(); it.hasNext();) {
				XmppRosterItem item = (XmppRosterItem) it.next();
				for (int idx = 0; idx < items.size(); ++idx) {
					if (item.equals((XmppRosterItem) items.get(idx))) {
						items.set(idx, item);
					}
				}
			}
		}
		Iterator it = listeners.iterator();

		while (it.hasNext()) {
			((XmppRosterListener) it.next()).onRosterItemsChanged(this, i);
		}
	}

	public final void notifyPresenceUpdated(XmppPresence xp) {
		Iterator it = listeners.iterator();

		while (it.hasNext()) {
			((XmppRosterListener) it.next()).onPresenceUpdated(xp);
		}
	}
}
