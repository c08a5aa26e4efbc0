package prilano.dialer.service.xmpp;

import java.util.Collection;

/**
 * Roster change callbacks; added and changed events pass the roster itself, removed events pass
 * only the ids.
 */
public interface XmppRosterListener {
	/**
	 * Updates Xmpp roster in case when new items were added.
	 * 
	 * @param items that are added.
	 */
	public void onRosterItemsAdded(XmppRoster xmppRoster, Collection items);

	/**
	 * Updates Xmpp roster in case when items were removed
	 * 
	 * @param items to be removed
	 */
	public void onRosterItemsRemoved(Collection items);

	/**
	 * Updates Xmpp roster in case when some items changed
	 * 
	 * @param items changed
	 */
	public void onRosterItemsChanged(XmppRoster xmppRoster, Collection items);

	/**
	 * Called when presence of a roster item was updated
	 * 
	 * @param presence of changed item
	 */
	public void onPresenceUpdated(XmppPresence presence);
}
