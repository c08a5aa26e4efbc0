package prilano.dialer.service.xmpp.roster;

/**
 * A roster entry's new status, as RosterCallback reports it.
 */
public class RosterStatus {
}
