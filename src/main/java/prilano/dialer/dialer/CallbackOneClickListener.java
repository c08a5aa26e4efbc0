/*
 * Click handler that calls the CallbackActivity's pickContactNumber with 1; the sibling listener
 * passes 2, so the two buttons reach the same method with different arguments.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class CallbackOneClickListener implements OnClickListener {
    final CallbackActivity activity;

    CallbackOneClickListener(CallbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickContactNumber(1);
    }
}
