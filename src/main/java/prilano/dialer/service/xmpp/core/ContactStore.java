/*
 * Persists the XMPP roster in the xmpp_contacts SQLite table and the account's own JID in
 * SharedPreferences. Rows are matched by the contact's short URI in the jid column for update and
 * delete, while addContact returns a new XmppContact carrying the row id the insert produced.
 * setContactBuffer replaces the whole table in one transaction, getContactBuffer reads it back
 * sorted by name, and clearContacts wipes both the table and the stored own JID.
 */
package prilano.dialer.service.xmpp.core;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvatra.util.Log2;

import prilano.dialer.DatabaseHelper;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactBuffer;
import prilano.dialer.service.xmpp.XmppContactManager;
import prilano.dialer.service.xmpp.XmppUri;

public final class ContactStore implements XmppContactManager {

	private SQLiteDatabase database;

	private SharedPreferences preferences;

	public ContactStore(SQLiteDatabase db, SharedPreferences preferences) {
		this.database = db;
		this.preferences = preferences;
	}

	@Override
	public XmppContact addContact(XmppContact contact) {
		final ContentValues values = toContentValues(contact);
		// insert returns the new row id, or -1 if the row could not be written; either value goes
		// into the returned contact unchanged.
		final long newId = database.insert("xmpp_contacts", null, values);
		return new XmppContact(newId, contact.getUri(), contact.getName(), contact.getGroup());
	}

	@Override
	public boolean updateContact(XmppContact contact) {
		final ContentValues values = toContentValues(contact);
		final String whereCause = "jid=?";
		final String[] whereArgs = new String[] { String.valueOf(contact
				.getUri().getShortUri()) };

		// True only if at least one row matched the short URI; a contact not yet stored is not
		// inserted here.
		return database.update("xmpp_contacts", values, whereCause,
				whereArgs) > 0;
	}

	@Override
	public boolean deleteContact(XmppContact contact) {
		final String whereCause = "jid=?";
		final String[] whereArgs = new String[] { String.valueOf(contact
				.getUri().getShortUri()) };

		return database.delete("xmpp_contacts", whereCause, whereArgs) > 0;
	}

	@Override
	public void clearContacts() {
		database.delete("xmpp_contacts", null, null);
		// Passing null stores a null under "xmpp_my_jid", so getOwnJid() returns null until the
		// next setOwnJid().
		setOwnJid(null);
	}

	@Override
	public void setOwnJid(String value) {
		// commit() writes synchronously; its boolean result is ignored.
		preferences.edit().putString("xmpp_my_jid", value)
				.commit();
	}

	@Override
	public XmppContactBuffer getContactBuffer() {
		Cursor cursor = null;
		try {
			// XMPP_CONTACT_COLUMNS must include id, jid, name and last_presence_status, or
			// getColumnIndexOrThrow throws and the empty buffer below is returned.
			cursor = database.query("xmpp_contacts",
					DatabaseHelper.XMPP_CONTACT_COLUMNS, null, null, null,
					null, "name asc");
			XmppContactBuffer contacts = new XmppContactBuffer(cursor.getCount());
			while (cursor.moveToNext()) {
				XmppContact xmppContact = new XmppContact(
						cursor.getLong(cursor
								.getColumnIndexOrThrow("id")),
						XmppUri.parse(cursor.getString(cursor
								.getColumnIndexOrThrow("jid"))),
						cursor.getString(cursor
								.getColumnIndexOrThrow("name")),
						cursor.getString(cursor
								.getColumnIndexOrThrow("last_presence_status")));

				contacts.add(xmppContact);
			}
			return contacts;
		} catch (Exception e) {
			Log2.error("Error while fetching XMPP contacts from database!", e);
			// Any failure while reading yields an empty buffer, not the contacts read so far.
			return new XmppContactBuffer(0);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getOwnJid() {
		return preferences.getString("xmpp_my_jid", null);
	}

	private static ContentValues toContentValues(XmppContact contact) {
		final ContentValues values = new ContentValues();
		values.put("jid", contact.getUri()
				.getShortUri());
		values.put("name", contact.getName());
		values.put("last_presence_status",
				contact.getGroup());
		return values;
	}

	@Override
	public void setContactBuffer(XmppContactBuffer contacts) {
		try {
			database.beginTransaction();
			// Rows are wiped first; if anything throws, setTransactionSuccessful is skipped and
			// endTransaction rolls back, keeping the old rows. insert signals a failed row by
			// returning -1, which does not roll back.
			database.delete("xmpp_contacts", null, null);

			ContentValues values = null;
			for (Object contact : contacts) {
				XmppContact xmppContact = (XmppContact) contact;
				if (values == null) {
					values = new ContentValues();
				} else {
					values.clear();
				}
				values.put("jid", xmppContact.getUri().getShortUri());
				values.put("name", xmppContact.getName());
				values.put("last_presence_status", xmppContact.getGroup());
				database.insert("xmpp_contacts", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log2.error("Error while inserting XMPP contacts into database!", e);
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
}
