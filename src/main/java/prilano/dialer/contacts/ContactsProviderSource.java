/*
 * Supplies contacts from the ContactsContract provider to the ContactsRepository base class.
 * fillCache reads all contacts, then their phone numbers, then Jabber IM handles into the shared
 * ContactsCache array and maps, and later steps find contacts by id in cache.byId. createContact,
 * getKeyForId, getIdForKey and findKey each run a single provider query. Photos go through a
 * BitmapLoader wrapping ContactPhotoLoader, whose cache is cleared before listeners are notified.
 * Provider phone and IM types are mapped to the contact model's integer codes, with -1 for
 * anything not mapped.
 */
package prilano.dialer.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalvatra.contacts.Contact;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.BitmapCallback;
import prilano.dialer.util.BitmapLoader;

import java.util.HashMap;

/**
 * Contact data source implementation backed by {@link ContactsContract} content
 * provider.
 */
public final class ContactsProviderSource extends ContactsRepository {

    /**
     * Photo requests are keyed by contact id and held in photoCache until notifyListeners clears
     * it.
     */
    private final ContactPhotoLoader photoLoader = new ContactPhotoLoader();
    private final BitmapLoader photoCache = new BitmapLoader(photoLoader);

    // hide constructor
    ContactsProviderSource() {
    }

    /**
     * Maps a provider phone type to the contact number type.
     */
    private final static int mapPhoneType(int type) {
        int ret = -1;

        // Only home, mobile and work get codes (2, 3, 4); other, custom and any unrecognised type
        // all fall to -1.
        switch (type) {
            case Phone.TYPE_HOME:
                ret = 2;
                break;
            case Phone.TYPE_MOBILE:
                ret = 3;
                break;
            case Phone.TYPE_WORK:
                ret = 4;
                break;
            case Phone.TYPE_OTHER:
            case Phone.TYPE_CUSTOM:
            default:
                ret = -1;
                break;
        }
        return ret;
    }

    private final void loadImHandles(final ContactsCache cache) {

        // Selection arguments for the two placeholders: the IM mime type and Jabber's protocol
        // code as a string, so only Jabber IM rows come back.
        final String[] mimeType = {
                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                String.valueOf(CommonDataKinds.Im.PROTOCOL_JABBER)
        };

        Cursor cursor = null;

        try {

            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] {
                            ContactsContract.CommonDataKinds.Im.CONTACT_ID, // 0
                            ContactsContract.CommonDataKinds.Im.DATA, // 1
                            ContactsContract.CommonDataKinds.Im.PROTOCOL // 2
                    }, ContactsContract.CommonDataKinds.Im.MIMETYPE + " = ? AND "
                            + ContactsContract.CommonDataKinds.Im.PROTOCOL + " = ?", mimeType,
                    ContactsContract.CommonDataKinds.Im.CONTACT_ID + ", "
                            + ContactsContract.CommonDataKinds.Im.PROTOCOL);

            Contact tmp = null;
            long id = -1;

            // Rows are sorted by contact id, so the last found contact is reused until the id
            // changes; ids not present in cache.byId are skipped.
            while (cursor.moveToNext()) {

                id = cursor.getLong(0);

                if (tmp == null || tmp.getId() != id)
                    tmp = cache.byId.get(id);

                if (tmp != null) {

                    final String handle = cursor.getString(1);
                    int protocol = cursor.getInt(2);

                    // The selection already limits rows to Jabber, so protocol normally becomes 5
                    // here; any other value would become -1.
                    switch (protocol) {
                        case CommonDataKinds.Im.PROTOCOL_JABBER:
                            protocol = 5;
                            break;
                        default:
                            protocol = -1;
                    }

                    // The handle is added through the same initialize call used for phone numbers,
                    // with the mapped protocol as its type.
                    UnknownContact.initialize((UnknownContact) tmp, handle, protocol);
                }
            }

        } catch (final Exception e) {

        } finally {
            // Closing in finally releases the cursor even when the query or a row read throws,
            // since the catch swallows the exception.
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public final Bitmap loadPhoto(final Contact contact, final BitmapCallback callback) {

        // Returns null for a null contact or an id of -1; otherwise the result comes from
        // photoCache.loadBitmap, which is also handed the callback.
        if (contact == null)
            return null;

        final long id = contact.getId();

        if (id != -1L)
            return photoCache.loadBitmap(id, callback);

        return null;
    }

    @Override
    protected final Contact createContact(final long id, final Contact dflt) {

        Contact ret = null;

        final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

        final Cursor cursor = contentResolver.query(uri, new String[] {
                ContactsContract.Contacts.DISPLAY_NAME, // 0
                ContactsContract.Contacts.HAS_PHONE_NUMBER // 1
        }, null, null, null);

        // When the contact row exists, a new contact is built with the display name as its key and
        // its phone numbers added; when no row matches, dflt is returned unchanged.
        if (cursor.moveToFirst()) {

            ret = new UnknownContact();
            ((UnknownContact) ret).setContactId(id);
            ((UnknownContact) ret).setKey(cursor.getString(0));
            // HAS_PHONE_NUMBER is stored as an integer; any non-zero value counts as true, and
            // zero skips the phone query entirely.
            final boolean hasPhone = cursor.getInt(1) != 0;

            if (hasPhone) {

                // Unlike fillCache, every phone row is added here, including several numbers of
                // the same type, in type order.
                final Cursor c = VippieApplication.getResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {
                                ContactsContract.CommonDataKinds.Phone.NUMBER, // 0
                                ContactsContract.CommonDataKinds.Phone.TYPE // 1
                        }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
                        ContactsContract.CommonDataKinds.Phone.TYPE);

                while (c.moveToNext()) {
                    UnknownContact.initialize((UnknownContact) ret, c.getString(0),
                            mapPhoneType(c.getInt(1)));
                }

                c.close();
            }
        } else {
            ret = dflt;
        }
        cursor.close();
        return ret;
    }

    @Override
    protected final String getKeyForId(long id) {

        String ret = null;
        final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

        final Cursor cursor = contentResolver.query(uri,
                new String[] {
                    ContactsContract.Contacts.LOOKUP_KEY
                }, null, null, null);

        // Returns the contact's lookup key, or null when no contact has this id.
        if (cursor.moveToFirst())
            ret = cursor.getString(0);

        cursor.close();

        return ret;
    }

    /**
     * Converts unified contacts API field names to provider field names.
     */
    @Override
    public final String getIntentKey(final String field) {
        // Any field other than the three recognised names throws IllegalArgumentException.
        if ("intent_insert_name".equals(field)) {
            return ContactsContract.Intents.Insert.NAME;
        }
        if ("intent_insert_im_protocol".equals(field)) {
            return ContactsContract.Intents.Insert.IM_PROTOCOL;
        }
        if ("intent_insert_im_handle".equals(field)) {
            return ContactsContract.Intents.Insert.IM_HANDLE;
        }
        throw new IllegalArgumentException();
    }

    @Override
    protected final void fillCache(final ContactsCache cache) {

        // Contacts come back sorted by display name, so cache.contacts ends up in that order.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                ContactsContract.Contacts._ID, // 0
                ContactsContract.Contacts.DISPLAY_NAME, // 1
                ContactsContract.Contacts.LOOKUP_KEY // 2
        }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        int i = 0;

        // Both maps are sized to twice the row count, which keeps them under HashMap's default
        // load factor while filling.
        cache.byId = new HashMap<Long, Contact>(cursor.getCount() * 2);
        cache.byKey = new HashMap<String, Contact>(cursor.getCount() * 2);
        cache.contacts = new Contact[cursor.getCount()];

        while (cursor.moveToNext()) {

            final Contact contact = new UnknownContact();
            ((UnknownContact) contact).setContactId(cursor.getLong(0));
            ((UnknownContact) contact).setKey(cursor.getString(1));
            // The contact's own key is the display name from column 1, while byKey is indexed by
            // the lookup key from column 2.
            final String key = cursor.getString(2);
            cache.contacts[i++] = contact;
            cache.byKey.put(key, contact);
            cache.byId.put(contact.getId(), contact);
        }

        cursor.close();

        // Phone rows are sorted by contact id and then type; the grouping below depends on that
        // order.
        cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 0
                        ContactsContract.CommonDataKinds.Phone.NUMBER, // 1
                        ContactsContract.CommonDataKinds.Phone.TYPE // 2
                }, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + ", "
                        + ContactsContract.CommonDataKinds.Phone.TYPE);

        Contact currentContact = null;
        int currentType = -1;

        while (cursor.moveToNext()) {

            final long id = cursor.getLong(0);

            // On a new contact id the contact is fetched once and the remembered type reset; for
            // example rows (7, home), (7, home), (7, mobile) add only the first home number and
            // the mobile number.
            if (currentContact == null || currentContact.getId() != id) {
                currentContact = cache.byId.get(id);
                currentType = -1;
            }

            if (currentContact != null) {

                final int type = cursor.getInt(2);

                // only the first number of each type is taken
                if (currentType != type) {

                    final String number = cursor.getString(1);
                    final int modelType = mapPhoneType(type);
                    UnknownContact.initialize((UnknownContact) currentContact, number, modelType);
                    currentType = type;
                }
            }
        }

        cursor.close();

        // Fill IM Handles
        this.loadImHandles(cache);

    }

    @Override
    protected final long getIdForKey(String key) {

        long ret = -1L;

        // Resolves a lookup key through CONTENT_LOOKUP_URI; returns -1 when nothing matches.
        final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);

        final Cursor cursor = contentResolver.query(uri, new String[] {
            ContactsContract.Contacts._ID
        }, null, null, null);

        if (cursor.moveToFirst())
            ret = cursor.getLong(0);

        cursor.close();

        return ret;
    }

    @Override
    public final String findKey(final String phone) {

        String ret = null;

        // The number is URI-encoded so that it forms a single path segment of the filter URI; the
        // first matching row's lookup key is returned, or null when none match.
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));

        final Cursor cursor = contentResolver.query(uri, new String[] {
            ContactsContract.PhoneLookup.LOOKUP_KEY
        }, null, null, null);

        if (cursor != null && cursor.moveToFirst())
            ret = cursor.getString(0);

        if (cursor != null)
            cursor.close();

        return ret;
    }

    @Override
    public final boolean deleteContact(final Contact contact) {

        // The contact's id is bound as the RawContacts _ID; the result is true when at least one
        // row was deleted.
        final String where = ContactsContract.RawContacts._ID + "=?";
        final String[] args = {
            String.valueOf(contact.getId())
        };

        final int removeCount = contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                where, args);

        return removeCount > 0;
    }

    @Override
    protected final void notifyListeners() {
        // photoCache is cleared first, so listeners that react by requesting photos do not get
        // bitmaps cached before the change.
        photoCache.clearCache();
        super.notifyListeners();
    }

    @Override
    public final Uri getContentUri() {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    @Override
    public final long getLastContactId() {
        // No sort order is given, so the id of whichever row the provider returns last is used;
        // with no rows, moveToLast returns false and getLong throws.
        final Cursor tmpCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {
                    ContactsContract.Contacts._ID
                }, null, null, null);
        tmpCursor.moveToLast();
        return tmpCursor.getLong(0);
    }

}
