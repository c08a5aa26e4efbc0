/*
 * Abstract XMPP session that ConnectionManager logs in and CommandLoop runs commands against.
 * Subclasses implement the protocol operations, while listener registration goes to a
 * ConnectionListenerSet created for each instance.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppRoster;

public abstract class XmppConnection
{
    /**
     * ConnectionManager registers its state listener here through addListener and removes it when
     * it switches to another connection.
     */
    public ConnectionListenerSet listeners;
    
    public XmppConnection()
    {
        listeners = new ConnectionListenerSet();
    }
    
    public abstract void addContact(XmppContact contact) throws XmppException;
    
    public final void addListener(ConnectionListener listener)
    {
        listeners.addListener(listener);
    }
    
    /**
     * ConnectionManager calls this before each login attempt and on stop, swallowing any exception
     * it throws.
     */
    public abstract void close();
    
    public abstract void deleteContact(XmppContact contact) throws XmppException;
    
    public abstract void editContact(XmppContact contact) throws XmppException;
    
    public abstract XmppRoster getRoster() throws XmppException;
    
    /**
     * CommandLoop holds back queued commands while this returns false.
     */
    public abstract boolean isConnected();
    
    /**
     * domain and user are passed separately, as resolved by ServerPresets; resource names this
     * client session.
     */
    public abstract void login(String server, int port, String domain, String user, String password, String resource)
        throws XmppException;
    
    public final void removeListener(ConnectionListener listener)
    {
        listeners.removeListener(listener);
    }
    
    public abstract void sendMessage(XmppMessage message) throws XmppException;
    
    public abstract void sendSubscriptionRequest(String address) throws XmppException;
    
    public abstract void setPresence(int presence, String status) throws XmppException;
}
