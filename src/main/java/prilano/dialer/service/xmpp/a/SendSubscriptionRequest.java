/*
 * Command that sends a subscription request to one address at queue priority 1, with no listener
 * notification.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class SendSubscriptionRequest extends Command
{
    private String address;
    
    public SendSubscriptionRequest(XmppAccount account, String destination)
    {
        super(account, (byte) 0);
        address = destination;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        con.sendSubscriptionRequest(address);
    }
    
    @Override
    public final String toString()
    {
        // The command loop logs this text when execute fails, so a failed request shows its
        // destination address in the log.
        return String.format("Subscription request: %s", new Object[] {
            address
        });
    }
}
