/*
 * Supplies contacts to ContactsRepository from the older android.provider.Contacts People, Phones
 * and ContactMethods tables. fillCache loads every person with a name, then all their phone
 * numbers, then IM handles whose aux data matches a pattern, finding contacts through cache.byId.
 * getKeyForId, getIdForKey and findKey treat the person id in decimal as the key, while each
 * contact's own key is set to the person's name. Photos go through a BitmapLoader over
 * LegacyContactPhotoLoader, cleared before listeners are notified.
 */
package prilano.dialer.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import com.jalvatra.contacts.Contact;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.BitmapCallback;
import prilano.dialer.util.BitmapLoader;

import java.util.HashMap;

public final class LegacyContactsSource extends ContactsRepository {
    /**
     * Maps a provider phone type to the contact number type.
     */
    private final static int mapPhoneType(final int type) {
        int ret = -1;
        // Only home, mobile and work get codes (2, 3, 4); other, custom and any unrecognised type
        // map to -1.
        switch (type) {
            case Contacts.Phones.TYPE_HOME:
                ret = 2;
                break;
            case Contacts.Phones.TYPE_MOBILE:
                ret = 3;
                break;
            case Contacts.Phones.TYPE_WORK:
                ret = 4;
                break;
            case Contacts.Phones.TYPE_OTHER:
            case Contacts.Phones.TYPE_CUSTOM:
            default:
                ret = -1;
                break;
        }
        return ret;
    }

    /**
     * Photo requests are keyed by person id and held until notifyListeners clears the cache.
     */
    private final LegacyContactPhotoLoader photoLoader = new LegacyContactPhotoLoader();
    private final BitmapLoader photoCache = new BitmapLoader(photoLoader);

    /**
     * Visible only within the package
     */
    LegacyContactsSource() {
    }

    private final void loadImHandles(final ContactsCache cache) {
        Cursor imHandleList = null;
        // SQL LIKE pattern: the surrounding % signs match rows whose AUX_DATA contains this text
        // anywhere.
        final String like = "%pre:7%";

        try {
            imHandleList = contentResolver.query(
                    Contacts.ContactMethods.CONTENT_URI, new String[] {
                            android.provider.Contacts.ContactMethods.PERSON_ID,
                            android.provider.Contacts.ContactMethods.DATA
                    }, android.provider.Contacts.ContactMethods.AUX_DATA + " LIKE ?",
                    new String[] {
                        like
                    }, null);

            Contact tmp = null;
            long id = -1;

            // No sort order is requested, so rows for one person need not be adjacent; the found
            // contact is only reused while consecutive rows share an id, and any other row costs
            // another map lookup.
            while (imHandleList.moveToNext()) {

                // Columns are looked up by name here rather than by projection position.
                id = imHandleList
                        .getLong(imHandleList
                                .getColumnIndex(android.provider.Contacts.ContactMethods.PERSON_ID));

                if (tmp == null || tmp.getId() != id)
                    tmp = cache.byId.get(id);

                if (tmp != null) {
                    final String handle = imHandleList
                            .getString(imHandleList
                                    .getColumnIndex(android.provider.Contacts.ContactMethods.DATA));
                    // Every matched handle is added with the fixed type 5, whatever its protocol.
                    UnknownContact.initialize((UnknownContact) tmp, handle, 5);
                }
            }
        } catch (final Exception e) {

        } finally {
            if (imHandleList != null)
                imHandleList.close();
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
        final Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id);

        Contact ret = null;
        final Cursor cursor = contentResolver.query(uri, new String[] {
            Contacts.People.NAME
        }, null,
                null, null);

        String key = null;

        // A person whose name is null is treated like a missing row and dflt is returned, which
        // matches fillCache skipping unnamed people.
        if (cursor.moveToFirst() && (key = cursor.getString(0)) != null) {
            ret = new UnknownContact();
            ((UnknownContact) ret).setContactId(id);
            ((UnknownContact) ret).setKey(key);

            // Every phone of the person is added, ordered by type.
            final Cursor c = VippieApplication.getResolver().query(Contacts.Phones.CONTENT_URI, new String[] {
                    Contacts.Phones.NUMBER, Contacts.Phones.TYPE
            }, Contacts.Phones.PERSON_ID + " = " + id,
                    null, Contacts.Phones.TYPE);

            while (c.moveToNext()) {
                UnknownContact.initialize((UnknownContact) ret, c.getString(0),
                        mapPhoneType(c.getInt(1)));
            }

            c.close();
        } else {
            ret = dflt;
        }
        cursor.close();
        return ret;
    }

    @Override
    protected final String getKeyForId(final long id) {
        // The key is the person id in decimal, so id 42 gives "42"; getIdForKey turns it back.
        return String.valueOf(id);
    }

    @Override
    public final String getIntentKey(final String field) {
        // Any field other than the three recognised names throws IllegalArgumentException.
        if ("intent_insert_name".equals(field)) {
            return Contacts.Intents.Insert.NAME;
        } else if ("intent_insert_im_protocol".equals(field)) {
            return Contacts.Intents.Insert.IM_PROTOCOL;
        } else if ("intent_insert_im_handle".equals(field)) {
            return Contacts.Intents.Insert.IM_HANDLE;
        }
        throw new IllegalArgumentException();
    }

    @Override
    protected final void fillCache(final ContactsCache cache) {
        Cursor cursor = contentResolver.query(
                Contacts.People.CONTENT_URI, new String[] {
                        Contacts.People._ID,
                        Contacts.People.NAME
                }, null, null, android.provider.Contacts.People.NAME + " asc");

        // Sized to the full row count, though rows with a null name are skipped, so the filled
        // count i may end up smaller.
        cache.byId = new HashMap<Long, Contact>(cursor.getCount());
        final Contact[] all = new Contact[cursor.getCount()];

        int i = 0;
        Contact contact = null;
        long id = -1;
        String name = null;

        while (cursor.moveToNext()) {
            id = cursor.getLong(0);
            name = cursor.getString(1);

            if (name != null) {
                contact = new UnknownContact();
                ((UnknownContact) contact).setContactId(id);
                ((UnknownContact) contact).setKey(name);
                all[i++] = contact;
                cache.byId.put(contact.getId(), contact);
            }
        }

        // For example, 10 rows with 2 null names give i = 8, so the first 8 entries are copied
        // into a new 8-element array; when none are skipped, all is used directly.
        if (i == cursor.getCount()) {
            cache.contacts = all;
        } else {
            cache.contacts = new Contact[i];
            System.arraycopy(all, 0, cache.contacts, 0, i);
        }
        cursor.close();

        // Phones are sorted by person id only, and unlike the ContactsContract source every number
        // is added, not just the first of each type.
        cursor = contentResolver.query(Contacts.Phones.CONTENT_URI,
                new String[] {
                        android.provider.Contacts.Phones.PERSON_ID,
                        android.provider.Contacts.Phones.NUMBER,
                        android.provider.Contacts.Phones.TYPE
                }, null, null, android.provider.Contacts.Phones.PERSON_ID);

        Contact currentContact = null;

        while (cursor.moveToNext()) {

            id = cursor.getLong(0);

            // Phones of persons not in byId, such as skipped unnamed ones, find null and are
            // ignored.
            if (currentContact == null || currentContact.getId() != id) {
                currentContact = cache.byId.get(id);
            }

            if (currentContact != null) {

                final int type = cursor.getInt(2);
                final String number = cursor.getString(1);
                final int modelType = mapPhoneType(type);

                UnknownContact.initialize((UnknownContact) currentContact, number, modelType);
            }
        }

        cursor.close();

        // Fill IM Handles
        this.loadImHandles(cache);
    }

    @Override
    protected final long getIdForKey(final String key) {
        // Long.valueOf throws NumberFormatException for a key that is not a decimal number.
        return Long.valueOf(key);
    }

    @Override
    protected final String findKey(final String phone) {
        String ret = null;
        // Returns the id of the person owning the matching phone row, converted to a string.
        final Uri uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phone));

        final Cursor cursor = contentResolver.query(uri, new String[] {
            Contacts.Phones.PERSON_ID
        }, null, null, null);

        if (cursor.moveToFirst()) {
            ret = String.valueOf(cursor.getLong(0));
        }
        cursor.close();
        return ret;
    }

    @Override
    public final boolean deleteContact(final Contact contact) {
        // Deletes the People row whose id equals the contact's id; returns true when at least one
        // row was removed.
        final String where = Contacts.People._ID + "=?";
        final String[] args = {
            String.valueOf(contact.getId())
        };
        final int removeCount = contentResolver.delete(
                Contacts.People.CONTENT_URI, where, args);
        return removeCount > 0;
    }

    @Override
    protected final void notifyListeners() {
        // The photo cache is cleared first, so listeners that react by requesting photos do not
        // get bitmaps cached before the change.
        photoCache.clearCache();
        super.notifyListeners();
    }

    @Override
    public final Uri getContentUri() {
        return Contacts.People.CONTENT_URI;
    }

    @Override
    public final long getLastContactId() {
        // With no rows, moveToLast returns false and getLong throws; otherwise the last row's id
        // in provider order is returned after the cursor is closed.
        final Cursor tmpCursor = contentResolver.query(Contacts.People.CONTENT_URI,
                new String[] {
                    Contacts.People._ID
                }, null,
                null, null);
        tmpCursor.moveToLast();
        final long id = tmpCursor.getLong(0);
        tmpCursor.close();
        return id;
    }
}
