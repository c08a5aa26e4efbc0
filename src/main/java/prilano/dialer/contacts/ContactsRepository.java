/*
 * Links platform address-book contacts to SIP addresses stored in a local SQLite table,
 * "contacts", with columns key, sip_login and sip_number. Subclasses supply the platform source
 * through the abstract methods. getInstance builds one shared instance, and a ContactsObserver
 * then invalidates the cache and notifies listeners on every provider change. getAll rebuilds the
 * cache lazily: fillCache loads the contacts, each stored row is matched by key and its SIP
 * address applied, and rows whose key no longer resolves are deleted. saveContact writes the
 * table, then invalidates the cache and notifies listeners.
 */
package prilano.dialer.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactActions;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Log2;

import prilano.dialer.DatabaseHelper;
import prilano.dialer.VippieApplication;
import prilano.dialer.util.BitmapCallback;
import prilano.dialer.util.DeviceInfo;
import prilano.dialer.util.StringUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ContactsRepository implements ContactActions
{
	private static ContactsRepository instance;
	/**
	 * Column order matters: the key is read at index 0, sip_login at 1 and sip_number at 2.
	 */
	private static final String[] columns = new String[] { "key", "sip_login", "sip_number" };
	
	private SQLiteDatabase database;
	protected ContentResolver contentResolver;
	private ContactsObserver observer;
	private ContactsCache cache = new ContactsCache();
	/**
	 * A copy-on-write set, so listeners added or removed during notifyListeners do not disturb the
	 * iteration, and adding one twice has no effect.
	 */
	private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	
	/*
	 * Private
	 */
	private synchronized void loadCache()
	{
		if (!cache.loaded)
		{
			final int columnKey = 0;
			
			// fillCache has to run first, because the loop below looks contacts up in byKey and
			// byId, and byId is read without a null check.
			fillCache(cache);

			ContactsCache cache = this.cache;
			Cursor cursor = database.query(
				true,
				"contacts", columns,
				null, null, null, null, null, null);
			
			while (cursor.moveToNext())
			{
				String key = cursor.getString(columnKey);
				long contactId = -1;
				if (cache.byKey != null)
				{
					Contact contact = cache.byKey.get(key);
					if (contact != null)
					{
						contactId = contact.getId();
					}
				}
				
				if( contactId < 0)
				{
					contactId = getIdForKey(key);
				}
				
				Contact contact = cache.byId.get(contactId);
				applyRow(cursor, key, contactId, contact);
			}
			cursor.close();
			
			cache.loaded = true;
		}
	}

	/**
	 * Applies a stored row to a contact, preferring sip_number and using sip_login when sip_number
	 * is null or empty. For example, sip_number "" with sip_login "alice" parses "alice". A
	 * resolved id with no cached contact leaves both the row and the contact untouched.
	 */
	private Contact applyRow(Cursor cursor, String key, long contactId, Contact contact)
	{
		final int columnSipLogin = 1;
		final int columnSipNumber = 2;
		
		if (contactId >= 0)
		{
			if (contact != null)
			{
				String sipLogin = cursor.getString(columnSipLogin);
				String sipNumber = cursor.getString(columnSipNumber);
				String name = sipNumber == null || sipNumber.length() == 0 ? sipLogin : sipNumber;
				contact.setSipUri(SipUri.parse(name));
			}
		}
		else
		{
			// the stored key no longer maps to a contact
			deleteByKey(key);
		}
		
		return contact;
	}
	
	/*
	 * Protected
	 */
	protected ContactsRepository()
	{
		// instance is still null while getInstance builds the first object, so only that object
		// registers the observer and opens the database.
		if (instance == null)
		{
			contentResolver = VippieApplication.getResolver();

			observer = new ContactsObserver(this);
			contentResolver.registerContentObserver(getContentUri(), true, observer);
			
			database = DatabaseHelper.getDatabase();
			
			invalidate();
		}
	}

	protected void notifyListeners()
	{
		Iterator it = listeners.iterator();
		while(it.hasNext())
		{
			((ContactListener)it.next()).onContactsChanged();
		}
	}
	
	/**
	 * Resets the cache rather than reloading it. The next getAll rebuilds it, and until then
	 * findById skips the cache.
	 */
	public final synchronized void invalidate()
	{
		cache.loaded = false;
		cache.byId = null;
		cache.byKey = null;
		cache.contacts = new Contact[0];
	}

	/*
	 * Implemented by the platform-specific sources
	 */
	protected abstract long getIdForKey(String lookupKey);
	protected abstract void fillCache(ContactsCache cache);

	protected abstract Uri getContentUri();

	public abstract long getLastContactId();
	
	/*
	 * ContactActions
	 */
	@Override
	public abstract Bitmap loadPhoto(Contact contact, BitmapCallback callback);
	protected abstract Contact createContact(long id, Contact contact);

	@Override
	public final Intent createAddIntent()
	{
		return new Intent(Intent.ACTION_INSERT, getContentUri());
	}

	@Override
	public final Intent createEditIntent(Contact contact)
	{
		Uri contactUri = ContentUris.withAppendedId(getContentUri(), contact.getId());
		return new Intent(Intent.ACTION_EDIT, contactUri);
	}

	@Override
	public final Intent createViewIntent(Contact contact)
	{
		Uri contactUri = ContentUris.withAppendedId(getContentUri(), contact.getId());
		return new Intent(Intent.ACTION_VIEW, contactUri);
	}
	
	@Override
	public final Intent createPickIntent()
	{
		return new Intent(Intent.ACTION_PICK, getContentUri());
	}
	
	/**
	 * The cache is tried only when fromCache is set and the cache is loaded. On a miss, a
	 * non-negative id gets a fresh contact from createContact with any stored SIP row applied, and
	 * a negative id yields null.
	 */
	@Override
	public final Contact findById(long id, boolean fromCache)
	{
		Contact contact = null;
		if (fromCache)
		{
			ContactsCache cache = this.cache;
			if (cache.loaded)
			{
				contact = cache.byId.get(id);
			}
		}
	
		if (contact == null && id >= 0)
		{
			String key = getKeyForId(id);
			contact = createContact(id, null);
			
			Cursor cursor = database.query(
				true,
				"contacts", columns,
				"key LIKE ?", new String[] { key }, null, null, null, null);
			if (cursor.moveToFirst())
			{
				applyRow(cursor, key, id >= 0 ? id : getIdForKey(key), contact);
			}
			cursor.close();
		}
		
		return contact;
	}

	protected abstract String getKeyForId(long id);

	@Override
	public final Contact findByNumber(final String number, boolean fromCache)
	{
		String key;
		int type = 1;
		
		// The number matches sip_login exactly, or sip_number with or without a leading "+". So
		// "123" finds a row that holds "+123".
		Cursor c = database.query(
			true,
			"contacts", new String[] { "key" },
			"sip_login LIKE ? OR sip_number LIKE ? OR sip_number LIKE ?", new String[] { number, number, '+' + number }, null, null, null, null);
		if (c.moveToFirst())
		{
			key = c.getString(0);
		}
		else
		{
			key = null;
		}
		c.close();
		
		// type stays 1 only when no row matched and findKey returned without throwing. A row match
		// or a findKey failure sets it to -1.
		if (key == null)
		{
			try
			{
				key = findKey(number);
			}
			catch(Exception e)
			{
				Log2.error(e.getMessage());
				type = -1;
			}
		}
		else
		{
			type = -1;
		}
		
		UnknownContact contact = null;
		if (key != null)
		{
			long id = getIdForKey(key);
			contact = (UnknownContact)findById(id, fromCache);
		}
		
		// Never returns null. With no match, the result is an UnknownContact that is given the
		// number as an address unless the number is blank.
		if (contact == null)
		{
			contact = new UnknownContact();
			if (!StringUtils.isBlank(number))
			{
				UnknownContact.initialize(contact, number, type);
			}
		}
		
		return contact;
	}
	
	protected abstract String findKey(String number);
	
	/**
	 * Mirrors the contact's SIP URI into the table. With no URI, an existing row is deleted. With
	 * a URI, an existing row gets its sip_number updated, or a new row is inserted with key and
	 * sip_number. Any write invalidates the cache and notifies listeners.
	 */
	@Override
	public final void saveContact(Contact contact)
	{
		String key = getKeyForId(contact.getId());
		Cursor cursor = database.query(true, "contacts", new String[] { "key" }, "key LIKE ?", new String[] { key }, null, null, null, null);
		boolean hasKey = cursor.moveToFirst();
		cursor.close();
		
		boolean modified;
		SipUri sipUri = contact.getSipUri();
		if (sipUri == null)
		{
			if (hasKey)
			{
				deleteByKey(key);
				modified = true;
			}
			else
			{
				modified = false;
			}
		}
		else if (hasKey)
		{
			String sipUriString = sipUri.getShortUri();
			ContentValues values = new ContentValues();
			if (sipUriString != null)
			{
				values.put("sip_number", sipUriString);
			}
			database.update("contacts", values, "key LIKE ?", new String[] { key });
			
			modified = true;
		}
		else
		{
			String sipUriString = sipUri.getShortUri();
			ContentValues values = new ContentValues();
			values.put("key", key);
			if (sipUriString != null)
			{
				values.put("sip_number", sipUriString);
			}
			database.insert("contacts", null, values);

			modified = true;
		}
		
		if (modified)
		{
			invalidate();
			notifyListeners();
		}
	}

	@Override
	public final Contact getInsertedContact()
	{
		return findById(getLastContactId(), true);
	}

	private void deleteByKey(String key)
	{
		database.delete("contacts", "key LIKE ?", new String[] { key });
	}
	
	@Override
	public final Contact[] getAll()
	{
		// Loads on demand, so after invalidate the array is rebuilt here instead of being returned
		// empty.
		loadCache();
		return cache.contacts;
	}

	@Override
	public final void addListener(ContactListener listener)
	{
		listeners.add(listener);
	}
	
	@Override
	public final void removeListener(ContactListener listener)
	{
		listeners.remove(listener);
	}
	
	/*
	 * Public
	 */
	public static ContactsRepository getInstance()
	{
		// Locks on the class so that concurrent first calls build a single instance. SDK version 5
		// or later gets ContactsProviderSource, and older versions get LegacyContactsSource.
		synchronized (ContactsRepository.class)
		{
			if (instance == null)
			{
				if (DeviceInfo.getSdkVersion() >= 5)
				{
					instance = new ContactsProviderSource();
				}
			
				else
				{
					instance = new LegacyContactsSource();
				}
			}

			return instance;
		}
	}
}
