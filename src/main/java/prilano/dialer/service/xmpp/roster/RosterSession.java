package prilano.dialer.service.xmpp.roster;

import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRoster;

/**
 * The server's roster: its entries, kept up to date by the roster pushes, and its presences.
 */
public final class RosterSession extends XmppRoster {

	final Roster roster;

	public RosterSession(Roster roster) {
		this.roster = roster;
		// The entries present now are added first; later changes arrive through the listener
		// registered below.
		for (RosterEntry entry : roster.getEntries()) {
			addItem(new RosterContact(entry));
		}
		roster.addRosterListener(new RosterEventListener(this));
	}

	@Override
	public XmppPresence createPresence(String jid) {
		// Smack returns an unavailable presence for a JID with none known, which maps to 7.
		return PresenceConverter.toXmppPresence(roster.getPresence(jid));
	}

	void addContacts(Collection<RosterContact> contacts) {
		addItems(contacts);
	}

	void updateContacts(Collection<RosterContact> contacts) {
		updateItems(contacts);
	}

	/**
	 * Takes JIDs, not contacts.
	 */
	void deleteContacts(Collection jids) {
		removeItems(jids);
	}

	void notifyPresenceChanged(XmppPresence presence) {
		notifyPresenceUpdated(presence);
	}
}
