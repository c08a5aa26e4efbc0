package prilano.dialer.service.xmpp;

/**
 * Holds the contact buffer and the own jid; hasContact, addContact and removeContact act on that
 * buffer.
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
	 * Check if the contact exists in the buffer
	 * 
	 * @param xmppContact
	 * @return
	 */
	public boolean hasContact(XmppContact xmppContact);

	/**
	 * Adds contact to the buffer
	 * 
	 * @param xmppContact
	 * @return
	 */
	public XmppContact addContact(XmppContact xmppContact);

	/**
	 * Removes contact from the buffer
	 * 
	 * @param xmppContact
	 * @return
	 */
	public boolean removeContact(XmppContact xmppContact);

	public void clearContacts();

	public void setStatusMessage(String status);
}
