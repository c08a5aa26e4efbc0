/*
 * Command that adds a contact on the server and then tells the account's listeners about it. It is
 * queued at priority 1, behind messages and presence changes.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class AddContact extends Command
{
    private XmppContact contact;
    
    public AddContact(XmppAccount account, XmppContact xmppContact)
    {
        super(account, (byte) 0);
        contact = xmppContact;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        con.addContact(contact);
        // Reached only if addContact returned without throwing, so listeners never hear of a
        // failed add.
        listeners.onContactAdded(getAccount(), contact);
    }
}
