/*
 * Deletes entries when the user confirms delete-all, limited to the current view. Mode 0 clears
 * every entry for activity.number, and modes 1 to 3 pass type codes 0 to 2; activity.number is
 * null in the full view.
 */
package prilano.dialer.callslog;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final CallsLogActivity activity;

    ConfirmDeleteListener(CallsLogActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final DialogInterface dialog, int id) {
        switch (activity.viewMode) {
            case 0: // all
                activity.callLogStore.deleteEntriesFor(activity.number);
                break;
            case 1: // incoming
                activity.callLogStore.deleteEntriesByType(0, activity.number);
                break;
            case 2: // outgoing
                activity.callLogStore.deleteEntriesByType(1, activity.number);
                break;
            case 3: // missed
                activity.callLogStore.deleteEntriesByType(2, activity.number);
                break;
        }
        // Re-queries immediately, keeping the old rows until the reduced result arrives.
        activity.refresh(false);
    }
}
