/*
 * Runnable posted to the UI thread that refreshes the dialer's XMPP status. Any exception is
 * logged instead of escaping the UI thread's run loop.
 */
package prilano.dialer.dialer;

import com.jalvatra.util.Log2;

final class RegistrationStatusUpdater implements Runnable {
  final DialerXmppCallback callback;

  RegistrationStatusUpdater(final DialerXmppCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      callback.activity.updateXmppStatus();
    } catch (final Exception e) {
  	  Log2.error(String.format("Error while updating xmpp registration status: %s", e));
    }
  }
}
