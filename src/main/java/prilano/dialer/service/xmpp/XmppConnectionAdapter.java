/*
 * Empty implementation of every XmppConnectionListener callback, so a subclass overrides only the
 * non-final callbacks it needs and inherits no-ops for the rest. Each method here does nothing and
 * returns at once; the account argument tells which connection raised the event.
 */
package prilano.dialer.service.xmpp;

public class XmppConnectionAdapter implements XmppConnectionListener {

	public void onContactAdded(XmppAccount account, XmppContact contact) {
	}

	public void onContactUpdated(XmppAccount account, XmppContact contact) {
	}

	public void onConnected(XmppAccount account) {
	}

	public void onDisconnected(XmppAccount account) {
	}

	public final void onConnectionError(XmppAccount account, int errorCode, String description) {
	}

	public void onMessageSent(XmppAccount account, XmppMessage xmppMessage) {
	}

	public void onPresenceChanged(XmppAccount user, XmppPresence xmppPresence) {
	}

	public void onAvatarInfoReceived(XmppAccount user, AvatarInfo avatarInfo) {
	}

	public void onRosterReceived(XmppAccount user, XmppRoster xmppRoster) {
	}

	/**
	 * The removed contact arrives as a plain jid string, not as an XmppContact.
	 */
	public void onContactDeleted(XmppAccount account, String xmppContact) {
	}

	public void onXmppError(XmppAccount account, XmppError xmppError) {
	}

	public void onMessageReceived(XmppAccount account, XmppMessage xmppMessage) {
	}

	@Override
	public final void onAvatarReceived(XmppAccount account, AvatarInfo avatarInfo, byte[] bytes) {
	}

	@Override
	public void onSubscriptionRequested(XmppAccount account, String contactId) {
	}
}
