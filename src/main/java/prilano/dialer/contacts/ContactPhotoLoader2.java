/*
 * Receives a loaded contact photo and posts itself to the activity's handler, which then sets the
 * photo on the view unless cancelled first.
 */
package prilano.dialer.contacts;

import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

final class ContactPhotoLoader2 implements BitmapCallback, Runnable {
	private Bitmap bitmap;

	private boolean cancelled;

	final ContactInfoActivity activity;

	ContactPhotoLoader2(ContactInfoActivity activity) {
		this.activity = activity;
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		if (!cancelled && bitmap != null) {
			this.bitmap = bitmap;

			activity.handler.post(this);
		}
	}

	@Override
	public final void run() {
		// Checked again because cancel may be called after the post.
		if (!cancelled)
			activity.photo.setImageBitmap(bitmap);
	}
}
