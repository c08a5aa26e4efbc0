package prilano.dialer.service.xmpp;

/**
 * Holds the contact buffer and the own jid; addContact, updateContact and deleteContact act on the
 * stored contacts.
 */
public interface XmppContactManager {
	public void setContactBuffer(XmppContactBuffer buffer);

	public String getOwnJid();

	/**
	 * Returns the contact buffer
	 * 
	 * @return
	 */
	public XmppContactBuffer getContactBuffer();

	/**
	 * Deletes the contact
	 * 
	 * @param xmppContact
	 * @return
	 */
	public boolean deleteContact(XmppContact xmppContact);

	/**
	 * Adds contact to the buffer
	 * 
	 * @param xmppContact
	 * @return
	 */
	public XmppContact addContact(XmppContact xmppContact);

	/**
	 * Updates the contact
	 * 
	 * @param xmppContact
	 * @return
	 */
	public boolean updateContact(XmppContact xmppContact);

	public void clearContacts();

	public void setOwnJid(String jid);
}
