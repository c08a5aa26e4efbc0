/*
 * Click handler that turns the tip off through the static disableTip and then dismisses the
 * DialerActivity's tip dialog.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class DialerStaticDismissListener implements OnClickListener {
    final DialerActivity activity;

    DialerStaticDismissListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		DialerActivity.disableTip();
        activity.tipDialog.dismiss();
    }
}
