/*
 * Command that sets the account's presence type and status text on the server at queue priority 0,
 * ahead of contact and roster commands, and then passes the same two values to the listener set.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class SetPresence extends Command
{
    private int presence;
    private String status;
    
    public SetPresence(XmppAccount account, int type, String statusText)
    {
        super(account);
        presence = type;
        status = statusText;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        con.setPresence(presence, status);
        listeners.onConnectionError(getAccount(), presence, status);
    }
    
    @Override
    public final String toString()
    {
        // Used in the command loop's error logs; presence 2 with status "away" prints "Presence: 2
        // Status: away".
        return String.format("Presence: %d Status: %s", new Object[] {
            Integer.valueOf(presence), status
        });
    }
}
