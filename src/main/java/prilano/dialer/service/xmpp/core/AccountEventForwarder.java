/*
 * Relays connection lifecycle callbacks for one XmppAccountController to the listener held in its
 * handler, passing the controller's account with each event. On connect it also resends the
 * account's presence and queues a SaveProfile command, both under the controller's lock, and
 * failures in these two steps are caught and dropped.
 */
package prilano.dialer.service.xmpp.core;

import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.a.SaveProfile;
import prilano.dialer.service.xmpp.b.ConnectionCallback;

final class AccountEventForwarder implements ConnectionCallback
{
	final XmppAccountController owner;

	AccountEventForwarder(final XmppAccountController controller)
	{
		this.owner = controller;
	}

	@Override
	public final void onReconnecting()
	{
		// A reconnect attempt is reported to the listener as a disconnect.
		owner.handler.getListener().onDisconnected(owner.account);
	}

	@Override
	public final void onFailure(final XmppError errorCode)
	{
		owner.handler.getListener().onXmppError(owner.account, errorCode);
	}

	@Override
	public final void onConnected()
	{
		// The listener's onConnected is called first, then presence is sent.
		owner.handler.getListener().onConnected(owner.account);

		synchronized(owner.lock)
		{
			owner.resendPresence();
		}

		try
		{
			synchronized(owner.lock)
			{
				// If register has not run or shutdown has nulled the client, this throws and the
				// outer catch skips the profile save.
				owner.checkConnected();

				try
				{
					// The controller's SessionEventForwarder goes with the command as its
					// callback, so a roster delivered through it replaces the controller's roster.
					final SaveProfile command = new SaveProfile(owner.account, owner.connectionListener);
					owner.client.submit(command);
				}
				catch(Exception ex)
				{
				}
			}
		}
		catch(final Exception e)
		{
		}
	}

	@Override
	public final void onDisconnected()
	{
		owner.handler.getListener().onDisconnected(owner.account);
	}
}
