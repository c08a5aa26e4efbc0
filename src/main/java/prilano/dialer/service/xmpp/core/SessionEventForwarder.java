/*
 * Receives the roster when the session delivers it and swaps it into the controller under the
 * controller's lock. The contact listener is moved off the previous roster, so only the latest
 * roster feeds contact events.
 */
package prilano.dialer.service.xmpp.core;

import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionAdapter;
import prilano.dialer.service.xmpp.XmppRoster;

final class SessionEventForwarder extends XmppConnectionAdapter
{
	final XmppAccountController owner;

	SessionEventForwarder(final XmppAccountController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onRosterReceived(final XmppAccount account, final XmppRoster roster)
	{
		synchronized(owner.lock)
		{
			// Detaching first keeps contactListener from being registered on two rosters at once.
			if(owner.roster != null)
				owner.roster.removeListener(owner.contactListener);

			owner.roster = roster;
			owner.roster.addListener(owner.contactListener);
		}
	}
}
