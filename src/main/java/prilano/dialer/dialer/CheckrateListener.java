/*
 * Binds a CheckrateActivity to the ContactMarker type without adding behavior of its own.
 */
package prilano.dialer.dialer;

import prilano.dialer.session.contact.ContactMarker;

final class CheckrateListener implements ContactMarker {
    final CheckrateActivity activity;

    CheckrateListener(CheckrateActivity activity) {
        this.activity = activity;
    }
}
