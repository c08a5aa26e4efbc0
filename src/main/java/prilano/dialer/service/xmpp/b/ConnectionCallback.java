/*
 * Lifecycle notifications from ConnectionManager and its helpers, each delivered outside the
 * manager's lock.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.XmppError;

public abstract interface ConnectionCallback
{
    public abstract void onConnected();
    
    public abstract void onDisconnected();
    
    public abstract void onFailure(XmppError error);
    
    public abstract void onReconnecting();
}
