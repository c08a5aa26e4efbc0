/*
 * Command that sends one message at queue priority 0, so it overtakes pending contact and roster
 * commands, and then reports it to the account's listeners.
 */
package prilano.dialer.service.xmpp.a;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.core.AccountListenerSet;

public final class SendMessage extends Command
{
    private XmppMessage message;
    
    public SendMessage(XmppAccount account, XmppMessage xmppMessage)
    {
        super(account);
        message = xmppMessage;
    }
    
    @Override
    public final void execute(XmppConnection con, AccountListenerSet listeners) throws XmppException
    {
        // If sending throws, onMessageSent is skipped and the command loop logs the failure; the
        // message is not queued again.
        con.sendMessage(message);
        // The sent message is passed to onMessageSent, so listeners see outgoing messages too.
        listeners.onMessageSent(getAccount(), message);
    }
}
