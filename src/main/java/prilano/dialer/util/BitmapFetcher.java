/*
 * Turns a cache key into a bitmap; LoadTask calls it on the loader's worker thread.
 */
package prilano.dialer.util;

import android.graphics.Bitmap;

public interface BitmapFetcher {
	public Bitmap fetch(Object key);
}
