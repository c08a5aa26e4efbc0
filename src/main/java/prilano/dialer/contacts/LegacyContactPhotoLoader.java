/*
 * Fetches a contact photo through the older android.provider.Contacts People API, keyed by a Long
 * person id, for use as a BitmapLoader's fetch backend.
 */
package prilano.dialer.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.util.BitmapFetcher;

/**
 * Photo loading backend for contact photos.
 */
final class LegacyContactPhotoLoader implements BitmapFetcher {

	LegacyContactPhotoLoader() {
	}

	@Override
	public final Bitmap fetch(Object key) {
		final long id = ((Long) key).longValue();
		final Uri uri = ContentUris.withAppendedId(
				Contacts.People.CONTENT_URI, id);
		// loadContactPhoto returns the ic_list_contact placeholder as a bitmap when the person has
		// no photo; the null options give default decoding.
		return Contacts.People.loadContactPhoto(VippieApplication.getAppContext(), uri,
				R.drawable.ic_list_contact, null);
	}
}
