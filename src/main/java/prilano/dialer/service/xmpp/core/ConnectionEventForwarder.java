/*
 * Forwards session events from an XmppConnection to the controller's handler listener, tagging
 * each with the controller's account; the session argument is never read. Avatar info, avatar
 * data, incoming messages and subscription requests are passed through, while connect and error
 * events produce no listener call.
 */
package prilano.dialer.service.xmpp.core;

import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.b.ConnectionListener;
import prilano.dialer.service.xmpp.b.XmppConnection;

/**
 * register adds one instance to the session, and only when it creates a new session, so a reused
 * session keeps a single registration.
 */
final class ConnectionEventForwarder implements ConnectionListener
{
	final XmppAccountController owner;

	ConnectionEventForwarder(final XmppAccountController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onConnect(final XmppConnection session)
	{
	}

	@Override
	public final void onAvatarInfo(final XmppConnection session, final AvatarInfo avatarInfo)
	{
		owner.handler.getListener().onAvatarInfoReceived(owner.account, avatarInfo);
	}

	@Override
	public final void onAvatarData(final XmppConnection session, final AvatarInfo vcard, final byte avatarData[])
	{
		// The avatar bytes are passed on as received, with no decoding here.
		owner.handler.getListener().onAvatarReceived(owner.account, vcard, avatarData);
	}

	@Override
	public final void onError(final XmppConnection session, final XmppError errorCode)
	{
	}

	@Override
	public final void onMessage(final XmppConnection session, final XmppMessage message)
	{
		owner.handler.getListener().onMessageReceived(owner.account, message);
	}

	@Override
	public final void onSubscriptionRequest(final XmppConnection session, final String jid)
	{
		owner.handler.getListener().onSubscriptionRequested(owner.account, jid);
	}
}
