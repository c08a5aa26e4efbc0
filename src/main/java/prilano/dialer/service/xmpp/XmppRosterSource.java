package prilano.dialer.service.xmpp;

import android.graphics.Bitmap;

/**
 * Read side of the contact roster, with presence and avatar lookup by contact or bare jid string.
 */
public interface XmppRosterSource {
	/**
	 * Returns the contact from the buddy list
	 * 
	 * @param contactId
	 * @return
	 */
	public XmppContact findContact(String contactId);

	/**
	 * Returns the presence for contact
	 * 
	 * @param xmppContact
	 * @return
	 */
	public XmppPresence getPresence(XmppContact xmppContact);

	public XmppPresence getPresenceByJid(String jid);

	public void addContactListener(XmppContactListener listener);

	public void removeContactListener(XmppContactListener listener);

	/**
	 * Retrieves array of Xmpp contacts
	 * 
	 * @return array of Xmpp contacts
	 */
	public XmppContact[] getContacts();

	public Bitmap getAvatar(String jid);
}
