package prilano.dialer.contacts;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Scroll listener that informs whether the screen is active.
 */
final class ListScrollListener implements OnScrollListener {
	final ContactsActivity owner;

	/**
	 * @param owner Owning activity
	 */
	ListScrollListener(ContactsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing to do here.
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Dragging marks the screen inactive and hides the keyboard; the screen becomes active
		// again only when scrolling stops.
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			owner.setActive(false);
			owner.hideKeyboard();
		}
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			owner.setActive(true);
		}
	}
}
