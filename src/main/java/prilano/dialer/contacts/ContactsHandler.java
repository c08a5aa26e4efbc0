/*
 * Dispatches messages by their what value. 1 swaps in a loaded item array, 2 and 3 reload the
 * activity with true or false, 4 redraws the list, and 5 refreshes the rows matching one XMPP
 * contact.
 */
package prilano.dialer.contacts;

import android.os.Handler;
import android.os.Message;

import prilano.dialer.service.xmpp.XmppContact;

/**
 * Private handler used for communication from reader thread.
 */
final class ContactsHandler extends Handler {
	final ContactsActivity owner;
	
	/**
	 * Constructor with owner.
	 */
	ContactsHandler(ContactsActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: 
			owner.contactsList.clear();
			ContactsViewProvider[] newItems = (ContactsViewProvider[])msg.obj;
			// The previous array goes back to the adapter callbacks before it is replaced, and a
			// null array on first load is skipped. The current filter is then reapplied to the new
			// items.
			if(owner.items != null) {
				owner.adapterCallbacks.recycle(owner.items);
			}
			
			owner.items = newItems;
			owner.contactsList.setItems(newItems);
			owner.contactsList.setFilter(owner.contactsFilter);
			break;
		case 2:
			owner.reload(true);
			break;
		case 3:
			owner.reload(false);
			break;
		case 4: 
			owner.contactsList.notifyDataChanged();
			break;
		case 5: {
			XmppContact contact = (XmppContact)msg.obj;
			owner.contactsList.updateMatching(new ContactFinder(contact));
			owner.contactsList.notifyDataChanged();
			break;
		}
		}
	}
}
