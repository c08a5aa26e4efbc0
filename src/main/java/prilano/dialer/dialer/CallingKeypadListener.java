/*
 * Keypad listener for the calling screen that sends typed input as DTMF to the call manager's
 * active call; the start callback does nothing.
 */
package prilano.dialer.dialer;

import com.jalvatra.sip.SipException;

import prilano.dialer.dialer.widget.VideoEventListener;

final class CallingKeypadListener implements VideoEventListener {
    final CallingActivity activity;

    CallingKeypadListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onSessionReady(String input, int event) {
        // Only event 0 sends a tone, and the substring needs a non-empty input, since an empty one
        // gives a start index of -1.
        if (event == 0) {
            try {
                // Sends the last typed digit to the active call
                int last = input.length();
                activity.getCallManager().sendDtmf(activity.getCallManager().getActiveCall(),
                        input.substring(last - 1, last));
            } catch (SipException e) {
            }
        }
    }
}
