/*
 * Receives a contact photo from the loader and posts it to the owning AudioContent's handler
 * thread, where run sets it on contactImage; after cancel, later photos are ignored.
 */
package prilano.dialer.dialer.widget;

import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

final class AudioContentPhotoSetter implements BitmapCallback, Runnable {
	private boolean cancelled;
	private Bitmap pendingBitmap;
    final AudioContent owner;

    AudioContentPhotoSetter(final AudioContent owner) {
        this.owner = owner;
    }
    
    public final void cancel() {
        this.cancelled = true;
        this.pendingBitmap = null;
    }
    
    @Override
    public final void onBitmapLoaded(final Bitmap pendingBitmap) {
        // Null bitmaps are dropped, so the placeholder stays.
        if (!this.cancelled && pendingBitmap != null) {
            this.pendingBitmap = pendingBitmap;
            this.owner.runOnHandler(this);
        }
    }
    
    @Override
    public final void run() {
        this.owner.contactImage.setImageBitmap(this.pendingBitmap);
    }
}
