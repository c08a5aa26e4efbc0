package prilano.dialer.service.xmpp.connection.roster;

import org.jivesoftware.smack.Roster;

/**
 * One-time Smack setup: subscription requests reach the app instead of being accepted silently.
 */
public final class RosterSetup {

	private RosterSetup() {
	}

	public static void initialize() {
		// Smack reads the default mode when a roster is created, so this must run before any
		// login.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
	}
}
