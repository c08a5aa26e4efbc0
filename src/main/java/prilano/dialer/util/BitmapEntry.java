/*
 * Cache slot holding one fetched bitmap, which stays null after a failed fetch.
 */
package prilano.dialer.util;

import android.graphics.Bitmap;

final class BitmapEntry {
	public Bitmap bitmap;

	public BitmapEntry(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
