/*
 * Click handler that calls the CallbackActivity's pickContactNumber with 2; the sibling listener
 * passes 1, so the two buttons reach the same method with different arguments.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class CallbackTwoClickListener implements OnClickListener {
    final CallbackActivity activity;

    CallbackTwoClickListener(CallbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickContactNumber(2);
    }
}
