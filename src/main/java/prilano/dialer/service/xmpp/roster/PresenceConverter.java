package prilano.dialer.service.xmpp.roster;

import org.jivesoftware.smack.packet.Presence;

import prilano.dialer.service.xmpp.XmppPresence;

/**
 * Presence codes both ways: 2 available, 4 chat, 3 away, 6 extended away, 5 do not disturb,
 * 7 unavailable, -1 unknown.
 */
public final class PresenceConverter {

	private PresenceConverter() {
	}

	static XmppPresence toXmppPresence(Presence presence) {
		int code;
		if (presence.getType() != Presence.Type.available) {
			// Types other than available and unavailable, such as subscribe or error, give -1.
			code = presence.getType() == Presence.Type.unavailable ? 7 : -1;
		} else if (presence.getMode() == null) {
			code = 2;
		} else {
			switch (presence.getMode()) {
			case chat:
				code = 4;
				break;
			case away:
				code = 3;
				break;
			case xa:
				code = 6;
				break;
			case dnd:
				code = 5;
				break;
			// Mode available, like a missing mode, gives 2.
			default:
				code = 2;
			}
		}
		String status = presence.getStatus();
		// A missing status becomes "", never null.
		return new XmppPresence(presence.getFrom(), code, status != null ? status : "");
	}

	public static Presence toPresence(int code, String status) {
		// Only 7 sends unavailable; -1 and unknown codes go out as available.
		Presence presence = new Presence(code == 7 ? Presence.Type.unavailable : Presence.Type.available);
		switch (code) {
		case 4:
			presence.setMode(Presence.Mode.chat);
			break;
		case 3:
			presence.setMode(Presence.Mode.away);
			break;
		case 6:
			presence.setMode(Presence.Mode.xa);
			break;
		case 5:
			presence.setMode(Presence.Mode.dnd);
			break;
		default:
			// An unavailable presence carries no mode.
			if (code != 7) {
				presence.setMode(Presence.Mode.available);
			}
		}
		presence.setStatus(status);
		return presence;
	}
}
