/*
 * No-op ConnectionListener meant as a base for classes such as ConnectionStateListener. Only
 * onConnect and onError can be overridden; the message, avatar and subscription methods are final
 * and always do nothing.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppMessage;

public class ConnectionListenerAdapter
    implements ConnectionListener
{
    /**
     * Empty by default, so a subclass overrides just the events it handles.
     */
    @Override
    public void onConnect(XmppConnection con)
    {
    }
    
    @Override
    public void onError(XmppConnection con, XmppError error)
    {
    }
    
    @Override
    public final void onMessage(XmppConnection con, XmppMessage message)
    {
    }
    
    @Override
    public final void onAvatarInfo(XmppConnection con, AvatarInfo avatarInfo)
    {
    }
    
    @Override
    public final void onAvatarData(XmppConnection con, AvatarInfo info, byte[] data)
    {
    }
    
    @Override
    public final void onSubscriptionRequest(XmppConnection con, String address)
    {
    }
}
