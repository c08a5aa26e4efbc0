/*
 * Reacts to XMPP connection events by running status and login work on the dialer's UI thread
 * through runOnUiThread.
 */
package prilano.dialer.dialer;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionAdapter;
import prilano.dialer.service.xmpp.XmppError;

final class DialerXmppCallback extends XmppConnectionAdapter {
  final DialerActivity activity;

  DialerXmppCallback(final DialerActivity activity) {
    this.activity = activity;
  }

  private void updateStatusOnUiThread() {
    activity.runOnUiThread(new RegistrationStatusUpdater(this));
  }

  @Override
  public final void onConnected(final XmppAccount account) {
    updateStatusOnUiThread();
  }

  @Override
  public final void onXmppError(final XmppAccount account, final XmppError error) {
    // The service's stored error is cleared before the login task is posted, so updateXmppStatus
    // does not start a second login for the same error.
    VippieApplication.getXmppService().setError((XmppError) null);
    activity.runOnUiThread(new XmppErrorDialogTask(this, account, error));
  }

  @Override
  public final void onDisconnected(final XmppAccount account) {
    updateStatusOnUiThread();
  }
}
