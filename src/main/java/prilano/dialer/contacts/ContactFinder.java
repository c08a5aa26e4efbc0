/*
 * Matches the list entry whose XMPP contact equals the given one, then swaps the given object into
 * that entry so the updated contact replaces the stale one in place.
 */
package prilano.dialer.contacts;

import prilano.dialer.service.xmpp.XmppContact;

final class ContactFinder implements ItemMatcher
{
	private XmppContact contact = null;
	
	
	public ContactFinder(XmppContact contact)
	{
		this.contact = contact;
	}

	@Override
	public final boolean matches(ContactsViewProvider item)
	{
		if(item instanceof XmppContactEntry)
		{
			XmppContactEntry contactItem = (XmppContactEntry)item;
			XmppContact contact = contactItem.getContact();
			if(contact.equals(this.contact))
			{
				contactItem.setContact(this.contact);
				return true;
			}
		}
		return false;
	}
}
