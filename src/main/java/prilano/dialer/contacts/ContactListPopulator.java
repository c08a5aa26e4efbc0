/*
 * Appends one list entry per XMPP roster contact. Each entry comes from the shared entry pool with
 * the menu handler attached.
 */
package prilano.dialer.contacts;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;

import java.util.List;

final class ContactListPopulator implements ListPopulator{
	private ContactEntryPool itemFactory = null;
	private ContactMenuHandler handler;
	
	public ContactListPopulator(ContactMenuHandler handler,ContactEntryPool itemFactory){
		this.itemFactory = itemFactory;
		this.handler = handler;
	}
	@Override
	public final void populate(List list, int flags) {
		XmppContact[] xmppContacts;
		
		// Bit value 2 in flags selects roster contacts, and without it nothing is appended. The
		// list is only added to and is never cleared here.
		if((flags & 2) != 0){
			xmppContacts = VippieApplication.getXmppService().getRoster().getContacts();
		}
		else{
			xmppContacts = new XmppContact[0];
		}
		
		for(int i = 0; i < xmppContacts.length; ++i)
		{
			list.add(itemFactory.obtain(xmppContacts[i], handler));
		}
	}
}
