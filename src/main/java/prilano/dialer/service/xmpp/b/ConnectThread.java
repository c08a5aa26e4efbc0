/*
 * Makes one connection attempt for a ConnectionManager. After an optional delay it resolves the
 * account's server settings through ServerPresets and logs in with a constant resource name, then
 * waits two seconds. If the manager still holds this same connection, it resets the retry count
 * and fires onConnected outside the lock. Login failures go to the ErrorHandler, which may
 * schedule the next attempt, while an interrupt during the first delay ends the attempt silently.
 */
package prilano.dialer.service.xmpp.b;

import com.jalvatra.util.Log2;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.core.Account;
import prilano.dialer.service.xmpp.core.ServerPresets;

final class ConnectThread extends Thread
{
    private long delay;
    private XmppConnection connection;
    private XmppAccount account;
    private ErrorHandler errorCallback;
    
    public ConnectThread(long delay, XmppConnection connection, XmppAccount account, ErrorHandler errorCallback)
    {
        this.delay = delay;
        this.connection = connection;
        this.account = account;
        this.errorCallback = errorCallback;
    }
    
    @Override
    public final boolean isInterrupted()
    {
        boolean interrupted = super.isInterrupted();
        if (interrupted) {
            Log2.info("XMPP connection state handler - connection open thread intrerrupted");
        }
        return interrupted;
    }
    
    @Override
    public final void run()
    {
        if (!isInterrupted()) {
            ConnectionCallback callback;
            try
            {
                if (delay > 0L) {
                    try
                    {
                        // The manager passes 0 ms for the first attempt and after error 9, which
                        // skips this sleep, and 30000 ms after other recoverable errors.
                        Thread.sleep(delay);
                    }
                    catch (InterruptedException interruptedException)
                    {
                        return;
                    }
                }
                XmppAccount target = account;
                new ServerPresets();
                Account resolved = ServerPresets.createServerConfig(target.getUsername(), target.getServer(), target.getPort(), target.getResource());
                connection.login(resolved.getServer(), resolved.getPort(), resolved.getDomain(), resolved.getUser(), target.getPassword(), "vippie");
                try
                {
                    // An interrupt here, such as cancelConnectThread after the connection reports
                    // onConnect, is swallowed. The exception clears the interrupt status, and the
                    // attempt goes on to its callback.
                    Thread.sleep(2000L);
                }
                catch (InterruptedException interruptedException)
                {
                }
                ErrorHandler handler = errorCallback;
                XmppConnection current = connection;
                synchronized (handler.owner)
                {
                    // A stale attempt, whose connection was replaced by start or cleared by stop,
                    // gets no callback and leaves the retry count alone.
                    if (current == handler.owner.connection)
                    {
                        callback = handler.owner.callback;
                        ConnectionManager.resetReconnectTries(handler.owner);
                    }
                    else
                    {
                        callback = null;
                    }
                }
            }
            catch (XmppException xmppException)
            {
                Log2.info(String.format("XMPP connection state handler - connection error: %s", new Object[]{xmppException}));
                // When the thread is flagged as interrupted, the error is not reported, so a
                // cancelled attempt does not trigger another reconnect.
                if (!isInterrupted()) {
                    errorCallback.onConnectionError(connection, xmppException.getError());
                }
                return;
            }
            catch (Exception exception)
            {
                Log2.error(String.format("XMPP connection state handler - general connection error: %s", new Object[]{exception}), exception);
                // Any other failure is reported as error code 0, which ConnectionManager treats as
                // recoverable and retries after 30 seconds, up to the retry limit.
                errorCallback.onConnectionError(connection, new XmppError(0));
                return;
            }
            if (callback == null) {
                return;
            }
            try
            {
                callback.onConnected();
            }
            catch (Exception exception)
            {
                Log2.error(String.format("XMPP connection state handler - error after login: %s", new Object[]{exception}), exception);
            }
        }
    }
}
