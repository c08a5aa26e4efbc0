/*
 * Callback for a roster address whose status has changed to a new RosterStatus.
 */
package prilano.dialer.service.xmpp.roster;

public interface RosterCallback
{
	void onStatusChanged(final String uri, final RosterStatus newStatus);
}
