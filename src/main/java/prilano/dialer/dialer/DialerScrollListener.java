/*
 * Ties list scrolling to the dialer's state: touch scrolling lifts suspension and hides the
 * dialpad, and coming to rest sets suspension again.
 */
package prilano.dialer.dialer;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class DialerScrollListener implements OnScrollListener {
    final DialerActivity activity;

    DialerScrollListener(DialerActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll positions are not used; only changes of scroll state matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling changes neither flag, so the activity stays unsuspended until the list reaches
        // idle.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.setSuspended(false);
            activity.hideDialpad(false);
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            activity.setSuspended(true);
        }
    }
}
