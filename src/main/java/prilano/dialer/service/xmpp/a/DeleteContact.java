/*
 * Command that removes a contact on the server and then reports the removal to the account's
 * listeners, at queue priority 1.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class DeleteContact extends Command
{
    private XmppContact contact;
    
    public DeleteContact(XmppAccount account, XmppContact xmppContact)
    {
        super(account, (byte) 0);
        contact = xmppContact;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        con.deleteContact(contact);
        // Listeners get the contact's short URI rather than the contact object, and nothing is
        // reported if deleteContact throws.
        listeners.onContactDeleted(getAccount(), contact.getUri().getShortUri());
    }
}
