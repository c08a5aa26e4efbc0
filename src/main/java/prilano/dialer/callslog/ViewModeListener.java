/*
 * Applies a choice from the view-mode dialog: index 0 to 3 becomes the activity's view mode
 * without emptying the list first, and then the dialog closes.
 */
package prilano.dialer.callslog;

import android.content.DialogInterface;

final class ViewModeListener implements DialogInterface.OnClickListener {

    final CallsLogActivity activity;

    ViewModeListener(CallsLogActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final DialogInterface dialog, int which) {
        // Choosing the current mode again starts no query, because setViewMode ignores an
        // unchanged mode; other indexes only close the dialog.
        switch (which) {
            case 0:
                activity.setViewMode(0, false);
                break;
            case 1:
                activity.setViewMode(1, false);
                break;
            case 2:
                activity.setViewMode(2, false);
                break;
            case 3:
                activity.setViewMode(3, false);
                break;
        }
        dialog.cancel();
    }
}
