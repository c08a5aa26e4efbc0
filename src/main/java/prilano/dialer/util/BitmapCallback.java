/*
 * Callback that receives a bitmap after a background load finishes.
 */
package prilano.dialer.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
