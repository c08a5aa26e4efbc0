/*
 * Turns XMPP roster events into dialer update requests. A full roster update forces an immediate
 * update, while single contact changes and load start or finish are deferred unless the dialer is
 * paused.
 */
package prilano.dialer.dialer;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactListener;

final class DialerXmppListener implements XmppContactListener {
  final DialerActivity activity;

  DialerXmppListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onRosterUpdated() {
    activity.requestUpdate(true);
  }

  @Override
  public final void onContactUpdated(final XmppContact contact) {
    activity.requestUpdate(false);
  }

  @Override
  public final void onLoadStarted() {
    activity.requestUpdate(false);
  }

  @Override
  public final void onLoadFinished() {
    activity.requestUpdate(false);
  }
}
