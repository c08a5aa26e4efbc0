/*
 * Keeps a key-to-bitmap cache and fills misses in the background: a miss queues a LoadTask on a
 * single worker thread, which fetches through the BitmapFetcher, stores the entry and then calls
 * the callback. Every cache access locks the map, so the calling thread and the worker can share
 * it.
 */
package prilano.dialer.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader implements ImageLoaderBase {
	
	Bitmap defaultBitmap;
	private final Map cache = new HashMap();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	BitmapFetcher fetcher;
	
	public BitmapLoader(BitmapFetcher fetcher) {
		this.fetcher = fetcher;
	}
	
	/**
	 * A hit returns the cached bitmap at once, which may be null after a failed fetch. A miss
	 * returns null, and the callback fires later on the worker thread.
	 */
	public final Bitmap loadBitmap(final Object key, final BitmapCallback callback) {
		BitmapEntry entry = getEntry(key);
		if (entry != null) {
			return entry.bitmap;
		} else {
			LoadTask task = new LoadTask(this, key, callback);
			try {
				executor.submit(task);
			} catch(Exception e) {
			}
		}
		return null;
	}
	
	protected final BitmapEntry getEntry(final Object key) {
		synchronized (cache) {
			return (BitmapEntry) cache.get(key);
		}
	}

	public final void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	protected final void putEntry(Object key, BitmapEntry entry) {
		synchronized (cache) {
			cache.put(key, entry);
		}
	}
}
