/*
 * Bridges connection events into the owning ConnectionManager. A connect event ends the pending
 * connect attempt. An error first notifies the callback that a reconnect is under way and then
 * hands the error to the manager's ErrorHandler.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.XmppError;

final class ConnectionStateListener
    extends ConnectionListenerAdapter
{
    final ConnectionManager owner;
    
    ConnectionStateListener(ConnectionManager manager)
    {
        this(manager, (byte)0);
    }
    
    private ConnectionStateListener(ConnectionManager manager, byte b)
    {
        owner = manager;
    }
    
    @Override
    public final void onConnect(XmppConnection connection)
    {
        owner.errorHandler.onConnectionClosed(connection);
    }
    
    @Override
    public final void onError(XmppConnection connection, XmppError error)
    {
        ConnectionManager.notifyReconnecting(owner, connection);
        owner.errorHandler.onConnectionError(connection, error);
    }
}
