/*
 * Command that fetches the roster from the connection and hands the same roster object first to
 * the given store listener, then to the account's listener set.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionListener;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppRoster;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class SaveProfile extends Command
{
    private XmppConnectionListener store;
    
    public SaveProfile(XmppAccount account, XmppConnectionListener storage)
    {
        super(account, (byte) 0);
        store = storage;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        // If getRoster throws, neither the store nor the listeners are called, and the command
        // loop logs the error.
        XmppRoster roster = con.getRoster();
        store.onRosterReceived(getAccount(), roster);
        listeners.onRosterReceived(getAccount(), roster);
    }
}
