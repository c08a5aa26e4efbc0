/*
 * Receiver for connection events. Each method gets the originating XmppConnection, which
 * ConnectionStateListener's handlers compare with the manager's current connection so that events
 * from a replaced connection are ignored.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppMessage;

public abstract interface ConnectionListener
{
    public abstract void onConnect(XmppConnection connection);
    
    public abstract void onError(XmppConnection connection, XmppError error);
    
    public abstract void onMessage(XmppConnection connection, XmppMessage message);
    
    public abstract void onAvatarInfo(XmppConnection connection, AvatarInfo avatarInfo);
    
    public abstract void onAvatarData(XmppConnection connection, AvatarInfo avatarInfo, byte[] data);
    
    public abstract void onSubscriptionRequest(XmppConnection connection, String address);
}
