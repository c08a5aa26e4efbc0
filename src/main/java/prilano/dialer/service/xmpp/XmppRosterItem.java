/*
 * Roster entry whose subclasses supply name and jid; entries are equal when their jids match, and
 * hashCode hashes that jid.
 */
package prilano.dialer.service.xmpp;

public abstract class XmppRosterItem {
	public abstract String getName();

	public abstract String getJid();

	public boolean equals(Object obj) {
		return obj == this ? true : obj == null ? false
				: ((obj instanceof XmppRosterItem) ? ((XmppRosterItem) obj)
						.getJid().equals(getJid()) : false);
	}

	public int hashCode() {
		return getJid().hashCode();
	}
}
