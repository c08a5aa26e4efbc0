package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.XmppAccount;

/**
 * Keeps one account's connection open; isConnecting reports the handler's own state, not the
 * socket's.
 */
public abstract interface ConnectionHandler
{
    public abstract boolean isConnecting();
    
    public abstract void start(XmppAccount account, XmppConnection connection, ConnectionCallback callback);
    
    public abstract void stop();
}
