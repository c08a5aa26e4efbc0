/*
 * Click handler that only dismisses the DialerActivity's tip dialog; the static dismiss listener
 * also calls disableTip first.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class DialerDismissClickListener implements OnClickListener {
    final DialerActivity activity;

    DialerDismissClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
