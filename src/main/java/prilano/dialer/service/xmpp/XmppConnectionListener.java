package prilano.dialer.service.xmpp;

/**
 * Xmpp connection listener.
 * 
 */
public interface XmppConnectionListener {
	/**
	 * Callbacks raised by the XMPP connection for one account. Every method receives the account
	 * that produced the event, so one listener can serve several accounts.
	 */
	public void onContactAdded(XmppAccount account, XmppContact contact);

	public void onContactUpdated(XmppAccount account, XmppContact contact);

	/** Called when the connection has been established. */
	public void onConnected(XmppAccount account);

	public void onDisconnected(XmppAccount account);

	/**
	 * Called when the connection can't be established or is broken.
	 * 
	 * @param errorCode error code
	 */
	public void onConnectionError(XmppAccount account, int errorCode, String description);

	/** Called when some error has been received from server. */
	public void onXmppError(XmppAccount account, XmppError xmppError);

	/**
	 * Called when the contact's presence status changes.
	 * 
	 * @param xmppPresence
	 *            Xmpp presence
	 */
	public void onPresenceChanged(XmppAccount account, XmppPresence xmppPresence);

	/**
	 * Called when roster has been received from server.
	 * 
	 * @param xmppRoster
	 *            Xmpp roster
	 */
	public void onRosterReceived(XmppAccount account, XmppRoster xmppRoster);

	/**
	 * Called when message was sent.
	 * 
	 * @param xmppMessage
	 *            Xmpp message
	 */
	public void onMessageSent(XmppAccount account, XmppMessage xmppMessage);

	/**
	 * Called when avatar information has been received.
	 * 
	 * @param avatarInfo
	 */
	public void onAvatarInfoReceived(XmppAccount account, AvatarInfo avatarInfo);

	/**
	 * Delivers the raw avatar bytes together with the AvatarInfo they belong to.
	 */
	public void onAvatarReceived(XmppAccount account, AvatarInfo avatarInfo, byte[] avatarData);

	/**
	 * Called when a contact has been removed from the roster.
	 * 
	 * @param xmppContact
	 *            jid of the removed contact
	 */
	public void onContactDeleted(XmppAccount account, String xmppContact);

	/**
	 * Called when message is received.
	 * 
	 * @param xmppMessage
	 *            Xmpp message
	 */
	public void onMessageReceived(XmppAccount account, XmppMessage xmppMessage);

	/**
	 * Called when the other user has requested a subscription to our presence.
	 * 
	 * @param from
	 *            jid of a contact who requested subscription
	 */
	public void onSubscriptionRequested(XmppAccount account, String from);
}
