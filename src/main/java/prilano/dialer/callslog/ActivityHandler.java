/*
 * Runs on the thread that created the activity and applies a finished call-log query to the view.
 * Message 0, posted by QueryThread, pushes activity.entries into the adapter and then chooses what
 * the message line shows.
 */
package prilano.dialer.callslog;

import android.os.Handler;
import android.os.Message;

import prilano.dialer.VippieApplication;

final class ActivityHandler extends Handler {
    final CallsLogActivity activity;

    ActivityHandler(CallsLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adapter.setCalls(activity.entries);
                // Null or zero entries show the empty-list text; otherwise the single-number view
                // shows that number's contact name and the full view hides the line.
                if (activity.entries == null || activity.entries.length<1) {
                    activity.showEmptyMessage();
                } else if (activity.number!=null) {
                    activity.showMessage(VippieApplication.resolveContactName(activity.number));
                } else {
                    activity.showMessage(null);
                }
                break;
        }
    }
}
