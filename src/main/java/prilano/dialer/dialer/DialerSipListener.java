/*
 * Bridges SIP presence events to the dialer. Presence changes request a deferred list update, and
 * subscription requests open the presence dialog only while the pending request count is above
 * zero.
 */
package prilano.dialer.dialer;

import prilano.dialer.VippieApplication;

import com.jalvatra.sip.PresenceListener;

final class DialerSipListener implements PresenceListener {
  final DialerActivity activity;

  DialerSipListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPresenceUpdated() {
    activity.requestUpdate(false);
  }

  @Override
  public final void onPresenceRequested() {
    if (VippieApplication.getSipManager().getPresenceManager().getPendingRequestCount() > 0) {
      activity.showPresenceRequestDialog();
    }
  }
}
