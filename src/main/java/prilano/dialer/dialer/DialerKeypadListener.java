/*
 * Dialpad listener for the main dialer: onStarted places a voice call through callVoiceNumber, and
 * each input change filters the contact list by the typed text.
 */
package prilano.dialer.dialer;

import prilano.dialer.dialer.widget.VideoEventListener;

final class DialerKeypadListener implements VideoEventListener {
    final DialerActivity activity;

    DialerKeypadListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        activity.callVoiceNumber();
    }

    @Override
    public void onSessionReady(String input, int event) {
        activity.contactsList.setFilter(input);
    }
}
