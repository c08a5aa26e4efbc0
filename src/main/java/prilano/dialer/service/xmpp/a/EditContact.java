/*
 * Command that sends an edited contact to the server at queue priority 1. Unlike add and delete,
 * it notifies no listener, so the listener set passed to execute goes unused.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class EditContact extends Command
{
    private XmppContact contact;
    
    public EditContact(XmppAccount account, XmppContact xmppContact)
    {
        super(account, (byte) 0);
        contact = xmppContact;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        con.editContact(contact);
    }
}
