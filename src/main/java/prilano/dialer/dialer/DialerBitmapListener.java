/*
 * Calls the DialerActivity's requestUpdate with false when a bitmap finishes loading, unless
 * cancel was called first.
 */
package prilano.dialer.dialer;

import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

final class DialerBitmapListener implements BitmapCallback {
	final DialerActivity activity;
	/**
	 * Set by cancel and never cleared, so a cancelled listener stays silent for good.
	 */
	private boolean cancelled;

	DialerBitmapListener(DialerActivity activity) {
		this.activity = activity;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		if (!cancelled) {
			activity.requestUpdate(false);
		}
	}
}
