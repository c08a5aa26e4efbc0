package prilano.dialer.contacts;

import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

/**
 * Reacts to loaded images on the list.
 */
final class BitmapLoadCallback implements BitmapCallback {
	private boolean cancelled;
	final ContactsActivity owner;

	/**
	 * @param owner Owning activity
	 */
	BitmapLoadCallback(ContactsActivity owner) {
		this.owner = owner;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Once cancel is called, late loads no longer refresh the list; cancelling cannot be
		// undone.
		if(!cancelled)
			owner.scheduleRefresh(false);
	}
}
