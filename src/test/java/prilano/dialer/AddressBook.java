package prilano.dialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

/**
 * The device's address book for the host, which Robolectric lacks: contacts with their phone
 * numbers and IM handles, answering the contacts provider's URIs the app queries.
 */
public class AddressBook extends ContentProvider {

	/**
	 * Joins each data row to its contact, giving the phone columns the names the app reads
	 * (number, type, label) and contact_id also as raw_contact_id.
	 */
	private static final String JOINED = "(SELECT data._id AS _id, contact_id, contact_id AS raw_contact_id, mimetype, data1, data2, data3, data5,"
			+ " display_name, lookup, data1 AS number, data2 AS type, data3 AS label FROM data JOIN contacts ON contacts._id = contact_id)";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so each provider starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_id INTEGER,"
				+ " has_phone_number INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data5 INTEGER)");
		return true;
	}

	/**
	 * Adds a contact with phone numbers, given as type, number, type, number ...; returns its id.
	 */
	public long add(String name, Object... phones) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("lookup", "key-" + name);
		contact.put("has_phone_number", phones.length > 0 ? 1 : 0);
		long id = db.insert("contacts", null, contact);
		// phones must alternate Integer type and String number; an odd length throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < phones.length; i += 2) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("mimetype", Phone.CONTENT_ITEM_TYPE);
			phone.put("data2", (Integer) phones[i]);
			phone.put("data1", (String) phones[i + 1]);
			db.insert("data", null, phone);
		}
		// The same URI every query cursor watches, so open cursors reload.
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		String table = "contacts";
		// A URI with no path answers an empty cursor.
		if (path.isEmpty()) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
		}
		// The form contacts/lookup/<key> selects by lookup key, e.g. "key-Alice", and replaces the
		// caller's selection.
		if (path.get(0).equals("contacts") && path.size() >= 3 && path.get(1).equals("lookup")) {
			selection = "lookup = ?";
			args = new String[] { path.get(2) };
		} else if (path.get(0).equals("contacts") && path.size() >= 2) {
			// Deeper contact paths such as contacts/5/data answer empty.
			if (path.size() > 2) {
				return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
			}
			selection = "_id = ?";
			args = new String[] { path.get(1) };
		} else if (path.get(0).equals("data")) {
			table = JOINED;
			if (path.size() > 1 && path.get(1).equals("phones")) {
				// The caller's selection is kept, but bracketed inside the mimetype filter so an
				// OR in it cannot get past that filter.
				selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection != null ? " AND (" + selection + ")" : "");
			}
		} else if (path.get(0).equals("phone_lookup")) {
			table = JOINED;
			// The number must match the stored one exactly: "+48 123" does not find "+48123".
			selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND data1 = ?";
			args = new String[] { path.get(1) };
			// Phone lookups report the contact's id as _id rather than the data row's.
			projection = replace(projection, "_id", "contact_id AS _id");
		} else if (!path.get(0).equals("contacts")) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
		}
		Cursor cursor = db.query(table, projection, selection, args, null, null, order);
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
		return cursor;
	}

	private static String[] replace(String[] columns, String column, String with) {
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].equals(column)) {
					// Changes the caller's array in place.
					columns[i] = with;
				}
			}
		}
		return columns;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = db.delete("contacts", selection, args);
		// The URI is ignored: the selection alone picks the contacts, and their data rows go with
		// them.
		db.delete("data", "contact_id NOT IN (SELECT _id FROM contacts)", null);
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
