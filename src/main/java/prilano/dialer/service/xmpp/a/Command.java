/*
 * Base of the queued XMPP operations: each command keeps its account and a priority that
 * CommandComparator reads, and the command loop calls execute with the live connection and the
 * account's listener set.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public abstract class Command
{
    private XmppAccount account;
    // Queue priority: commands with a lower value are executed first.
    private int state = 1;
    
    /**
     * Sets priority 0. SendMessage and SetPresence use this constructor, so they run before
     * commands built with the marker constructor.
     */
    public Command(XmppAccount account)
    {
        this.account = account;
        this.state = 0;
    }
    
    /**
     * The marker's value is ignored, so the priority keeps its initial 1.
     */
    public Command(XmppAccount account, byte marker)
    {
        this.account = account;
    }
    
    public abstract void execute(XmppConnection con, AccountListenerSet set) throws XmppException;
    
    public final XmppAccount getAccount()
    {
        return account;
    }
    
    public final int getState()
    {
        return state;
    }
}
