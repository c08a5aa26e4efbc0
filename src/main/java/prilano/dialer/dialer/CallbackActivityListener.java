/*
 * Binds a CallbackActivity to the StatusMarker type without adding any behavior of its own.
 */
package prilano.dialer.dialer;

import prilano.dialer.session.status.StatusMarker;

final class CallbackActivityListener implements StatusMarker {
    final CallbackActivity activity;

    CallbackActivityListener(CallbackActivity activity) {
        this.activity = activity;
    }
}
