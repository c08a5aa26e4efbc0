/*
 * Loads a contact's photo from the contacts provider as a Bitmap and serves as the fetch backend
 * that a BitmapLoader calls with a contact id key.
 */
package prilano.dialer.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.BitmapFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo loading backend for contact photos.
 */
final class ContactPhotoLoader implements BitmapFetcher {

    @Override
    public final Bitmap fetch(Object key) {

        // The key must be a Long contact id; a key of any other type throws ClassCastException.
        final long id = ((Long) key).longValue();
        final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Bitmap ret = null;
        final InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                VippieApplication.getResolver(), uri);

        // openContactPhotoInputStream gives null when the contact has no photo, so null is
        // returned then; a stream that cannot be decoded also yields null.
        if (stream != null) {
            ret = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
