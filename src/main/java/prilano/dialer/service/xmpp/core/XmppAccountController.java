/*
 * Owns one XMPP account's connection and turns the public account operations into commands
 * submitted to a CommandExecutor. register validates the account, creates the session and its
 * listener once, replaces the executor and starts the ConnectionHandler with a fresh
 * AccountEventForwarder. Every other operation requires checkConnected to pass, meaning register
 * has run and shutdown has not. The forwarder classes read its package fields and call back into
 * it, with shared fields mostly accessed under the single lock object. Exceptions from building or
 * submitting a command are dropped, so callers see only the XmppException from checkConnected.
 */
package prilano.dialer.service.xmpp.core;

import prilano.dialer.service.xmpp.StringUtils;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppRoster;
import prilano.dialer.service.xmpp.a.AddContact;
import prilano.dialer.service.xmpp.a.DeleteContact;
import prilano.dialer.service.xmpp.a.EditContact;
import prilano.dialer.service.xmpp.a.SendMessage;
import prilano.dialer.service.xmpp.a.SendSubscriptionRequest;
import prilano.dialer.service.xmpp.a.SetPresence;
import prilano.dialer.service.xmpp.b.CommandExecutor;
import prilano.dialer.service.xmpp.b.ConnectionHandler;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.connection.roster.RosterConnection;
import prilano.dialer.service.xmpp.connection.roster.RosterSetup;

public final class XmppAccountController
{
	/**
	 * Created by the first register and reused by later ones; nothing shown here sets it back to
	 * null.
	 */
	private XmppConnection session;

	/**
	 * Replaced on each register and set to null by shutdown, which makes checkConnected reject
	 * later commands.
	 */
	CommandExecutor client;

	/**
	 * Written by SessionEventForwarder; kept so that shutdown and the next roster can detach
	 * contactListener from it.
	 */
	XmppRoster roster;

	/**
	 * Java monitors are reentrant, so a method already holding this lock can call resendPresence
	 * or enqueuePresence, which lock it again.
	 */
	final Object lock = new Object();

	private final ConnectionEventForwarder sessionListener = new ConnectionEventForwarder(this);

	final SessionEventForwarder connectionListener = new SessionEventForwarder(this);

	final ContactListEventForwarder contactListener = new ContactListEventForwarder(this);

	XmppAccount account;

	private ConnectionHandler registrar;

	final ListenerHolder handler;

	public XmppAccountController(final XmppAccount account, final ConnectionHandler session, final ListenerHolder handler)
	{
		this.account = account;
		this.registrar = session;
		this.handler = handler;
	}

	/**
	 * Shared by sendPresence, sendAccountPresence and resendPresence; only the not-connected check
	 * can reach the caller.
	 */
	private void enqueuePresence(final int priority, final String label) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final SetPresence command = new SetPresence(account, priority, label);
				client.submit(command);
			}
			catch (Exception e)
			{
			}
		}
	}

	final void checkConnected() throws XmppException
	{
		// A null session means register has not been called yet, a null client that the controller
		// was shut down; callers get error 7.
		if(session == null || client == null)
			throw new XmppException(new XmppError(7));
	}

	/**
	 * Catches everything, including the not-connected error, so callbacks and setAccount can call
	 * it without handling exceptions.
	 */
	final void resendPresence()
	{
		try
		{
			synchronized(lock)
			{
				checkConnected();
				enqueuePresence(account.getPriority(), account.getLabel());
			}
		}
		catch(Exception e)
		{
		}
	}

	public final void register() throws XmppException
	{
		synchronized(lock)
		{

			final XmppAccount account = this.account;
			// For example, a set server, port 5222 and set username with priority 7 fail this
			// check, as does port 0 or a blank server; both cases throw error 10.
			final boolean hasContent = !StringUtils.isBlank(account.getServer()) && (account.getPort() > 0) &&
				!StringUtils.isBlank(account.getUsername()) && (account.getPriority() != 7);

			if(!hasContent)
				throw new XmppException(new XmppError(10));

			// Registering while the registrar is connecting or the session is connected is rejected
			// with error 6.
			if((session != null) && (registrar.isConnecting() || session.isConnected()))
				throw new XmppException(new XmppError(6));

			// Runs on every register that passes validation, before a session is created.
			RosterSetup.initialize();

			if(session == null)
			{
				session = new RosterConnection();
				session.addListener(sessionListener);
			}

			// The old executor is stopped before a new one is built over the same session.
			if(client != null)
				client.stop();

			client = new CommandExecutor(session, handler);
			// Each start gets a new forwarder whose onConnected resends presence and saves the
			// profile.
			registrar.start(account, session, new AccountEventForwarder(this));
		}
	}

	public final void sendPresence(final int status, final String message) throws XmppException
	{
		// The status argument is passed on as the presence priority.
		enqueuePresence(status, message);
	}

	public final void addContact(final XmppContact contact) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final AddContact command = new AddContact(account, contact);
				client.submit(command);
			}
			catch(Exception ex)
			{
			}
		}
	}

	/**
	 * A live connection is required even though only the account reference changes; presence is
	 * resent when the priority differs or equalsTrimmed reports the labels unequal.
	 */
	public final void setAccount(final XmppAccount account) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			final XmppAccount oldAccount = this.account;
			this.account = account;

			synchronized(lock)
			{
				if((oldAccount == null) || (oldAccount.getPriority() != this.account.getPriority()) ||
					!StringUtils.equalsTrimmed(oldAccount.getLabel(), this.account.getLabel()))
				{
					resendPresence();
				}
			}
		}
	}

	public final void sendSubscriptionRequest(final String address) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final SendSubscriptionRequest command = new SendSubscriptionRequest(account, address);
				client.submit(command);
			}
			catch(Exception ex)
			{
			}
		}
	}

	public final void sendMessage(final XmppMessage message) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final SendMessage command = new SendMessage(account, message);
				client.submit(command);
			}
			catch(Exception ex)
			{
			}
		}
	}

	public final void removeContact(final XmppContact contact) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final DeleteContact command = new DeleteContact(account, contact);
				client.submit(command);
			}
			catch(Exception ex)
			{
			}
		}
	}

	/**
	 * Looks only at the session, not at client, so the result is independent of whether shutdown
	 * nulled the executor.
	 */
	public final boolean isConnected()
	{
		boolean isConnected = false;

		synchronized(lock)
		{
			if((session != null) && session.isConnected())
			{
				isConnected = true;
			}
		}

		return isConnected;
	}

	/**
	 * The handler's listener is cleared before teardown; only client is nulled, which is what
	 * makes later commands fail, while session and roster keep their references.
	 */
	public final void shutdown()
	{
		synchronized(lock)
		{
			handler.setListener(null);

			if(roster != null)
				roster.removeListener(contactListener);

			if(client != null)
			{
				client.stop();
				client = null;
			}

			registrar.stop();
		}
	}

	public final void updateContact(final XmppContact contact) throws XmppException
	{
		synchronized(lock)
		{
			checkConnected();

			try
			{
				final EditContact command = new EditContact(account, contact);
				client.submit(command);
			}
			catch(Exception ex)
			{
			}
		}
	}

	/**
	 * Reads account outside the lock before enqueuePresence acquires it.
	 */
	public final void sendAccountPresence() throws XmppException
	{
		enqueuePresence(account.getPriority(), account.getLabel());
	}

	/**
	 * Copying the field under the lock gives threads that run callbacks the value from the latest
	 * setAccount.
	 */
	public final XmppAccount getAccount()
	{
		XmppAccount account;
		synchronized(lock)
		{
			account = this.account;
		}

		return account;
	}
}
