package prilano.dialer.service.xmpp;

/**
 * Callbacks for roster loading; onLoadStarted precedes onLoadFinished for each load.
 */
public interface XmppContactListener {
	/**
	 * Called when loading of contacts starts
	 */
	public void onLoadStarted();

	/**
	 * Called when contacts are loaded
	 */
	public void onLoadFinished();

	/**
	 * Called when the contact is updated
	 * 
	 * @param contact
	 */
	public void onContactUpdated(XmppContact contact);

	public void onRosterUpdated();
}
