package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.XmppAccount;

/**
 * Keeps one account's connection open; isConnected reports the handler's own state, not the
 * socket's.
 */
public abstract interface ConnectionHandler
{
    public abstract boolean isConnected();
    
    public abstract void start(XmppAccount account, XmppConnection connection, ConnectionCallback callback);
    
    public abstract void stop();
}
