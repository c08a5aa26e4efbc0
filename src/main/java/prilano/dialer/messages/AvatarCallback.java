package prilano.dialer.messages;

import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

/**
 * Refreshes the thread list when a contact avatar has been loaded.
 */
final class AvatarCallback implements BitmapCallback {
	final MsgThreadsActivity activity;
	
	/**
	 * Not volatile, so a load finishing on another thread right after cancel may still refresh.
	 */
	private boolean cancelled;

	/**
	 * Creates a new observer for pending contacts.
	 * @param activity UI refreshed by the callback handler
	 */
	AvatarCallback(final MsgThreadsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Stops further avatar loads from refreshing the thread list.
	 */
	public final void cancel() {
		cancelled = true;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		// Message 2 triggers a list refresh only.
		if (!cancelled)  
			activity.handler.sendEmptyMessage(2);
	}
}
