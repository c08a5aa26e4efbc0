/*
 * Worker-thread job for one BitmapLoader miss. It fetches the bitmap, caches it, and then hands it
 * to the callback.
 */
package prilano.dialer.util;

import android.graphics.Bitmap;

import com.jalvatra.util.Log2;

final class LoadTask implements Runnable {
	private Object key;
	private BitmapCallback callback;
	final BitmapLoader loader;

	public LoadTask(final BitmapLoader loader, final Object key, final BitmapCallback callback) {
		this.loader = loader;
		this.key = key;
		this.callback = callback;
	}

	private Bitmap fetchBitmap() {
		try {
			return loader.fetcher.fetch(key);
		} catch(Throwable e) {
			Log2.error(String.format("Error while loading bitmap: %s", e));
			return null;
		}
	}

	@Override
	public final void run() {
		Bitmap bitmap;
		// Checks the cache again, because an earlier queued task may already have fetched this
		// key.
		BitmapEntry entry = loader.getEntry(this.key);
		if (entry == null) {
			bitmap = fetchBitmap();
			// A failed fetch is cached as a null bitmap, so the key is not fetched again until
			// clearCache.
			entry = new BitmapEntry(bitmap);
			loader.putEntry(key, entry);
		}
		if (callback != null) {
			bitmap = entry.bitmap;
			if (bitmap == null) {
				// A null result is replaced by the loader's default bitmap, which may itself be
				// null.
				bitmap = loader.defaultBitmap;
			}
			this.callback.onBitmapLoaded(bitmap);
		}
	}
}
