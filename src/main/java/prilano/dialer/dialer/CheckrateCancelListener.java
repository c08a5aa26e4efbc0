/*
 * Click handler that closes the CheckrateActivity by calling finish, leaving the screen without
 * submitting.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class CheckrateCancelListener implements OnClickListener {
    final CheckrateActivity activity;

    CheckrateCancelListener(CheckrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
