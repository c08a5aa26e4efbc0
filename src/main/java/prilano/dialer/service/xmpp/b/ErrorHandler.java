/*
 * Applies connection events to a ConnectionManager under its monitor, acting only when the
 * reported connection is still the manager's current one. Failures that cannot be retried end in
 * the callback's onFailure, called outside the lock.
 */
package prilano.dialer.service.xmpp.b;

import com.jalvatra.util.Log2;
import prilano.dialer.service.xmpp.XmppError;

final class ErrorHandler
{
    final ConnectionManager owner;
    
    ErrorHandler(ConnectionManager manager)
    {
        this(manager, (byte)0);
    }
    
    private ErrorHandler(ConnectionManager manager, byte b)
    {
        owner = manager;
    }
    
    public final void onConnectionClosed(XmppConnection connection)
    {
        synchronized (owner)
        {
            if (connection == owner.connection) {
                owner.cancelConnectThread();
            }
        }
    }
    
    public final void onConnectionError(XmppConnection connection, XmppError error)
    {
        ConnectionCallback callback = null;
        synchronized (owner)
        {
            if (connection == owner.connection)
            {
                // This must come before reconnect, because scheduleConnect starts a new
                // ConnectThread only when connectThread is null; otherwise it just logs that a
                // thread is already started.
                owner.cancelConnectThread();
                try
                {
                    ConnectionManager.reconnect(owner, error);
                }
                catch (Exception e)
                {
                    Log2.info(e.getMessage());
                    onConnectionClosed(connection);
                    callback = owner.callback;
                }
            }
        }
        if (callback != null)
        {
            callback.onFailure(error);
        }
    }
}
