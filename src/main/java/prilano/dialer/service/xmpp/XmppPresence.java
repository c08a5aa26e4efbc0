package prilano.dialer.service.xmpp;

import prilano.dialer.R;

/**
 * Class which represents contact presence in roster.
 * 
 */
public final class XmppPresence {
	private String jid;
	private String bareJid;
	private int presence;
	private String status;

	/**
	 * Maps presence codes to icons: 2 and 4 online, 3 and 6 away, 5 do not disturb; anything else,
	 * including -1, shows the empty status.
	 */
	public static int getPresenceIcon(int presence) {
		switch (presence) {
		case 2:
		case 4:
			return R.drawable.ic_list_contact_online;
		case 3:
		case 6:
			return R.drawable.ic_list_contact_away;
		case 5:
			return R.drawable.ic_list_contact_dnd;
		default:
			return R.drawable.ic_list_contact_status_empty;
		}
	}

	/**
	 * Bare jid drops the resource after the last '/'; a null jid throws.
	 */
	public XmppPresence(String jid, int presence, String status) {
		this.jid = jid;
		int i = jid.lastIndexOf('/');
		bareJid = i >= 0 ? jid.substring(0, i) : jid;
		this.presence = presence;
		this.status = status;
	}

	/**
	 * Gets bare Xmpp id.
	 * 
	 * @return bare Xmpp id
	 */
	public final String getBareJid() {
		return bareJid;
	}

	/**
	 * Gets presence value.
	 * 
	 * @return Presence as int
	 */
	public final int getPresence() {
		return presence;
	}

	/**
	 * Gets text that describes user presence.
	 * 
	 * @return text that describes user presence
	 */
	public final String getStatus() {
		return status;
	}

	@Override
	public final String toString() {
		return String.format("jid: %s presence: %d status: %s", jid, presence,
				status);
	}
}
