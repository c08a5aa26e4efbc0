/*
 * Carries an XMPP account and error from the connection callback to the UI thread. There it asks
 * the XMPP service to run its login flow on the dialer with that error, and logs any exception
 * instead of letting it propagate.
 */
package prilano.dialer.dialer;

import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppError;

final class XmppErrorDialogTask implements Runnable {
  final DialerXmppCallback callback;
  final XmppAccount account;
  final XmppError error;

  XmppErrorDialogTask(final DialerXmppCallback callback, final XmppAccount account, final XmppError error) {
    this.callback = callback;
    this.account = account;
    this.error = error;
  }

  @Override
  public final void run() {
    try {
      VippieApplication.getXmppService().login(callback.activity, account, error);
    } catch (final Exception e) {
  	  Log2.error(String.format("Error while showing xmpp error dialog: %s", e));
    }
  }
}
