/*
 * Click handler that copies the prefix field's current text into the activity's prefix field and
 * then clears the results shown.
 */
package prilano.dialer.dialer;

import android.view.View;
import android.view.View.OnClickListener;

final class CheckrateSubmitListener implements OnClickListener {
    final CheckrateActivity activity;

    CheckrateSubmitListener(CheckrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.prefix = activity.prefixEdit.getText().toString();
        activity.clearResults();
    }
}
