/*
 * Creates an XmppSendListener that holds this registrar and adds it to the application's XMPP
 * service as a connection listener when constructed.
 */
package prilano.dialer.messages;

import prilano.dialer.VippieApplication;

public final class MessageListenerRegistrar
{
	private final XmppSendListener listener = new XmppSendListener(this);
	
	public MessageListenerRegistrar()
	{
		VippieApplication.getXmppService().addConnectionListener(listener);
	}
}
