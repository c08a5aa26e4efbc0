/*
 * Fan-out listener: it implements ConnectionListener itself and forwards every event to each
 * registered listener in turn. The copy-on-write set lets listeners be added or removed while an
 * event is being delivered.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ConnectionListenerSet
    implements ConnectionListener
{
    /**
     * Adding a listener that is already present changes nothing. Each dispatch iterates a
     * snapshot, so a listener removed mid-dispatch still gets the current event if it had not been
     * reached yet.
     */
    private final Set listeners = new CopyOnWriteArraySet();
    
    public final void addListener(ConnectionListener listener)
    {
        listeners.add(listener);
    }
    
    @Override
    public final void onConnect(XmppConnection con)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            // An exception thrown by one listener propagates to the caller, and the listeners
            // after it miss that event.
            listener.onConnect(con);
        }
    }
    
    @Override
    public final void onError(XmppConnection con, XmppError error)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            listener.onError(con, error);
        }
    }
    
    @Override
    public final void onMessage(XmppConnection con, XmppMessage message)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            listener.onMessage(con, message);
        }
    }
    
    @Override
    public final void onAvatarInfo(XmppConnection con, AvatarInfo avatarInfo)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            listener.onAvatarInfo(con, avatarInfo);
        }
    }
    
    @Override
    public final void onAvatarData(XmppConnection con, AvatarInfo info, byte[] buffer)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            listener.onAvatarData(con, info, buffer);
        }
    }
    
    @Override
    public final void onSubscriptionRequest(XmppConnection con, String address)
    {
        for (ConnectionListener listener : (Set<ConnectionListener>) listeners)
        {
            listener.onSubscriptionRequest(con, address);
        }
    }
    
    public final void removeListener(ConnectionListener listener)
    {
        listeners.remove(listener);
    }
}
