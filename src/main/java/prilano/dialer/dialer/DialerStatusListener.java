/*
 * Posts each status string to the DialerActivity's UI handler as message code 5 instead of
 * touching views here, matching DialerHandler's account-state case.
 */
package prilano.dialer.dialer;

import prilano.dialer.session.listener.StringListener;

final class DialerStatusListener implements StringListener {
    final DialerActivity activity;

    DialerStatusListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(5,
                message));
    }
}
