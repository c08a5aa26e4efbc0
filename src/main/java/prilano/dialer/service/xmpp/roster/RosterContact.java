/*
 * Adapts a Smack RosterEntry to XmppRosterItem, reading the name and the user JID from the wrapped
 * entry on each call.
 */
package prilano.dialer.service.xmpp.roster;

import org.jivesoftware.smack.RosterEntry;

import prilano.dialer.service.xmpp.XmppRosterItem;

public final class RosterContact extends XmppRosterItem
{
	private RosterEntry entry;

	public RosterContact(final RosterEntry entry)
	{
		this.entry = entry;
	}

	@Override
	public final String getName()
	{
		return entry.getName();
	}

	@Override
	public final String getJid()
	{
		return entry.getUser();
	}
}
