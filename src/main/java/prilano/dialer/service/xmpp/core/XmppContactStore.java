/*
 * Keeps the in-memory contacts, presences and avatars that readers query, and tells registered
 * XmppContactListener objects about changes. The contact list is fetched lazily from the
 * XmppContactManager through ensureLoaded and guarded by the plain lock object. Add, update and
 * delete go to the manager first and change the cached list only when the manager succeeds.
 * Presences sit in one map under one read-write lock, and vCards and decoded bitmaps in two maps
 * under another. Listeners are called after the relevant lock is released.
 */
package prilano.dialer.service.xmpp.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.util.Log2;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactBuffer;
import prilano.dialer.service.xmpp.XmppContactListener;
import prilano.dialer.service.xmpp.XmppContactManager;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRosterSource;
import prilano.dialer.service.xmpp.XmppUri;
import prilano.dialer.service.xmpp.XmppVCard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class XmppContactStore implements XmppRosterSource
{
	/**
	 * Must be set through setContactSource before any method that calls ensureLoaded, which
	 * dereferences it.
	 */
	private XmppContactManager contactSource;
	/**
	 * Null until first use; reload and setContactList reset it to force a fresh fetch from the
	 * manager.
	 */
	private XmppContactBuffer contactList;
	/**
	 * Copy-on-write iteration works on a snapshot, so a listener added or removed during a
	 * notification does not disturb the loop.
	 */
	private final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	private final Object lock = new Object();

	private final ReentrantReadWriteLock presenceLock = new ReentrantReadWriteLock();
	/**
	 * Keyed by bare address; readers get a default presence for unknown keys instead of null.
	 */
	private final Map presences = new HashMap();

	private final ReentrantReadWriteLock avatarLock = new ReentrantReadWriteLock();
	private final Map vCards = new HashMap();
	/**
	 * Decoded bitmaps cached by address.
	 */
	private final Map avatars = new HashMap();

	/**
	 * Catching Throwable means even an OutOfMemoryError from a large image is logged and turned
	 * into a null result.
	 */
	private static Bitmap decodeAvatar(final byte data[])
	{
		Bitmap bitmap = null;

		try
		{
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (Throwable th)
		{
			Log2.info(String.format("Error while creating bitmap from byte array: %s", th));
		}
		
		return bitmap;
	}

	private void notifyContactChanged(final XmppContact contact)
	{
		final Iterator iterator = listeners.iterator();
	
		while(iterator.hasNext())
		{
			final XmppContactListener listener = (XmppContactListener)iterator.next();
			listener.onContactUpdated(contact);
		}
	}

	/**
	 * Callers hold lock; the buffer is fetched only when the cache is empty.
	 */
	private void ensureLoaded()
	{
		if(contactList == null)
			contactList = contactSource.getContactBuffer();
	}

	private void notifyContactsChanged()
	{
		final Iterator iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			final XmppContactListener listener = (XmppContactListener)iterator.next();
			listener.onRosterUpdated();
		}
	}

	/**
	 * Takes the write lock because it fills the avatar cache; when the vCard is missing or
	 * decoding fails, nothing is cached, so that address is tried again on the next getAvatar.
	 */
	private Bitmap loadAvatar(final String address)
	{
		Bitmap bitmap = null;
		final Lock lock = avatarLock.writeLock();
		lock.lock();

		try
		{
			final XmppVCard vCard = (XmppVCard)vCards.get(address);

			if(vCard == null)
				return null;

			final byte avatarData[] = vCard.getAvatarData();

			if(avatarData == null)
			{
				avatars.put(address, null);
				return null;
			}

			bitmap = decodeAvatar(avatarData);

			if(bitmap == null)
				return null;

			avatars.put(address, bitmap);
		}
		finally
		{
			lock.unlock();
		}

		return bitmap;
	}

	/**
	 * Callers hold presenceLock; an unknown address yields a new presence with status -1 and empty
	 * text.
	 */
	private XmppPresence presenceOrDefault(final String address)
	{
		XmppPresence presence = (XmppPresence)presences.get(address);
		if(presence == null)
			presence = new XmppPresence(address, -1, "");

		return presence;
	}

	@Override
	public final XmppContact findContact(final String address)
	{
		XmppContact contact = null;
		synchronized(lock)
		{
			ensureLoaded();
			contact = findContactLocked(address);
		}

		return contact;
	}

	@Override
	public final XmppPresence getPresence(final XmppContact contact)
	{
		final Lock lock = presenceLock.readLock();
		lock.lock();

		try
		{
			// The key is the contact URI's short form, matching the bare JIDs stored by
			// putPresences.
			return presenceOrDefault(contact.getUri().getShortUri());
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Throws IllegalStateException when indexOf does not find the contact, and a plain Exception
	 * when the manager refuses the update; the list slot is replaced only after the manager
	 * succeeds.
	 */
	public final void updateContact(final XmppContact contact, final boolean updateGUI) throws Exception
	{

		synchronized(lock)
		{
			ensureLoaded();

			int contactIndex = contactList.indexOf(contact);
			if(contactIndex < 0)
				throw new IllegalStateException("Contact doesn't exists");

			if(!contactSource.updateContact(contact))
				throw new Exception();

			contactList.set(contactIndex, contact);

		}

		// Notification is optional and runs outside lock, so a listener may call back into the
		// store.
		if(updateGUI)
		{
			notifyContactChanged(contact);
		}
	}

	@Override
	public final void addContactListener(final XmppContactListener listener)
	{
		listeners.add(listener);
	}

	public final void setContactSource(final XmppContactManager listener)
	{
		contactSource = listener;
	}

	/**
	 * Hands the buffer to the manager, then empties the cache and reloads, so contactList becomes
	 * whatever the manager now returns.
	 */
	public final void setContactList(final XmppContactBuffer list)
	{
		synchronized(lock)
		{
			contactSource.setContactBuffer(list);
			contactList = null;
			ensureLoaded();
		}

		notifyContactsChanged();
	}

	/**
	 * The presence lock and the list lock are taken one after the other, never nested.
	 */
	public final void putPresence(final String address, final XmppPresence presence)
	{
		final Lock lock = presenceLock.writeLock();
		lock.lock();

		try
		{
			presences.put(address, presence);
		}
		finally
		{
			lock.unlock();
		}

		// findContact2 is called under the list lock, and its result is not used.
		synchronized(this.lock)
		{
			ensureLoaded();
			findContactLocked(address);
		}

		// Listeners are told through onLoadStarted, not through a per-contact update.
		final Iterator iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			final XmppContactListener listener = (XmppContactListener)iterator.next();
			listener.onLoadStarted();
		}
	}

	/**
	 * Batch version keyed by each presence's bare JID; unlike putPresence it notifies no listener.
	 */
	final void putPresences(final Vector presenceList)
	{
		final Lock lock = presenceLock.writeLock();
		lock.lock();

		try
		{
			final Iterator iterator = presenceList.iterator();
			while(iterator.hasNext())
			{
				final XmppPresence presence = (XmppPresence)iterator.next();
				presences.put(presence.getBareJid(), presence);
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public final XmppContact[] getContacts()
	{
		XmppContact[] contacts = null;
		
		synchronized(lock)
		{
			ensureLoaded();
			// The cast assumes the buffer's cached array is an XmppContact array.
			contacts = (XmppContact[])contactList.getCachedArray();
		}

		return contacts;
	}

	@Override
	public final XmppPresence getPresenceByJid(final String address)
	{
		final Lock lock = presenceLock.readLock();
		lock.lock();

		try
		{
			return presenceOrDefault(address);
		}
		finally
		{
			lock.unlock();
		}
	}

	public final void reload()
	{
		synchronized(lock)
		{
			contactList = null;
			ensureLoaded();
		}

		notifyContactsChanged();
	}

	/**
	 * Duplicates are found with contains; the stored element is the contact the manager returns,
	 * and a null return throws a plain Exception with the list unchanged.
	 */
	public final void addContact(final XmppContact contact) throws Exception
	{

		synchronized(lock)
		{
			ensureLoaded();

			// The then-branch is empty: a new contact falls through, and one already present
			// throws.
			if(!contactList.contains(contact));
			else
				throw new IllegalStateException("Contact already exists");

			final XmppContact contact2 = contactSource.addContact(contact);
			if(contact2 != null)
			{
				contactList.add(contact2);

			}
			else
			{
				throw new Exception();
			}
		}

		notifyContactsChanged();
	}

	@Override
	public final void removeContactListener(final XmppContactListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * The read lock is released before loadAvatar takes the write lock, because a
	 * ReentrantReadWriteLock read lock cannot be upgraded.
	 */
	@Override
	public final Bitmap getAvatar(final String address)
	{
		Bitmap bitmap;

		final Lock lock = avatarLock.readLock();
		lock.lock();

		try
		{
			bitmap = (Bitmap)avatars.get(address);
		}
		finally
		{
			lock.unlock();
		}

		if(bitmap == null)
			bitmap = loadAvatar(address);

		return bitmap;
	}

	/**
	 * After clearing, every lookup returns the default presence; listeners then get
	 * onLoadFinished.
	 */
	public final void clearPresences()
	{
		final Lock lock = presenceLock.writeLock();
		lock.lock();

		try
		{
			presences.clear();
		}
		finally
		{
			lock.unlock();
		}

		final Iterator iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			final XmppContactListener listener = (XmppContactListener)iterator.next();
			listener.onLoadFinished();
		}
	}

	/**
	 * Callers hold lock after ensureLoaded; a linear scan compares short URIs, returns the first
	 * match and gives null when none matches.
	 */
	final XmppContact findContactLocked(final String address)
	{
		XmppContact contact;

		final Iterator contacts = contactList.iterator();
		while(contacts.hasNext())
		{
			contact = (XmppContact)contacts.next();

			if(contact.getUri().getShortUri().equals(address))
				return contact;
		}

		return null;
	}

	/**
	 * A probe contact built only from the parsed URI is matched through the buffer's contains and
	 * remove; listeners are notified only when the manager deleted it, and an unknown address is
	 * only logged.
	 */
	public final void deleteContact(final String address)
	{
		final XmppUri contactUri = XmppUri.parse(address);
		XmppContact contact = new XmppContact(contactUri);

		boolean notify = false;
		synchronized(lock)
		{
			ensureLoaded();

			final boolean found = contactList.contains(contact);
			if(found)
			{
				if(contactSource.deleteContact(contact))
				{
					contactList.remove(contact);
					notify = true;

				}
			}
			else
			{
				Log2.info(String.format("XMPP contacts - contact not found: %s", contact));
			}
		}

		if(notify)
		{
			notifyContactsChanged();
		}
	}
}
