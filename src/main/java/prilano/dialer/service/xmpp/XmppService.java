package prilano.dialer.service.xmpp;

import android.content.Context;

/**
 * Connection-level entry point: account and error state, listeners, messaging, subscriptions and
 * the roster.
 */
public interface XmppService {
	/**
	 * Initializes {@link XmppService}.
	 * 
	 * @param context
	 *            - context
	 */
	public void init(Context context);

	/**
	 * Disconnects from the server.
	 */
	public void disconnect();

	public XmppAccount getAccount();

	public void setAccount(XmppAccount account);

	public XmppError getError();

	public void setError(XmppError error);

	/**
	 * Checks if {@link XmppService} is connected
	 * 
	 * @return boolean
	 */
	public boolean isConnected();

	public boolean isConnecting();

	public void addConnectionListener(XmppConnectionListener connectionListener);

	public void removeConnectionListener(XmppConnectionListener connectionListener);

	/**
	 * Sends message.
	 * 
	 * @param message
	 *            Xmpp message
	 */
	public void sendMessage(XmppMessage message) throws XmppException;

	/**
	 * Send and roster-change operations report failure by throwing XmppException carrying an
	 * XmppError.
	 */
	public void addContact(XmppContact xmppContact) throws XmppException;

	/**
	 * Returns the roster view used to look up contacts and presence.
	 */
	public XmppRosterSource getRoster();

	/**
	 * Login to server
	 */
	public void login(Context context, XmppAccount account, XmppError error);

	/**
	 * Release xmpp
	 */
	public void release(Context context);

	/**
	 * Make subscribe
	 */
	public void updateContact(XmppContact xmppContact) throws XmppException;

	public void removeContact(XmppContact xmppContact) throws XmppException;

	/**
	 * Sets the contact manager
	 */
	public void setContactManager(XmppContactManager contactManager);

	/**
	 * Hands on the settings' account when it registers on startup
	 */
	public void applySettings();
}
