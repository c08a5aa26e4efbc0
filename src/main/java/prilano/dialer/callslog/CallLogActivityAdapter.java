/*
 * Connects the call-log list adapter to CallsLogActivity, so that opening an entry's details
 * starts a per-number view through showDetails.
 */
package prilano.dialer.callslog;

import android.content.Context;

import com.jalvatra.calllog.CallLogEntry;

final class CallLogActivityAdapter extends CallLogAdapter {
    final CallsLogActivity activity;

    CallLogActivityAdapter(CallsLogActivity activity, Context context, boolean showingAll, boolean numberFilter) {
        super(context, showingAll, numberFilter);

        this.activity = activity;
    }

    @Override
    public final void openDetails(final CallLogEntry entry) {
        activity.showDetails(entry);
    }
}
