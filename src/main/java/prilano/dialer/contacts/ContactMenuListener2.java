/*
 * Handles the choice made in a dialog for one XMPP contact. Option 0 opens the contact manager's
 * add-contact screen prefilled with the contact's name and Jabber handle. Option 1 hands the
 * contact to the activity's addToAddressBook, and other indexes do nothing.
 */
package prilano.dialer.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.jalvatra.contacts.ContactActions;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.util.StringUtils;

final class ContactMenuListener2  implements OnClickListener {
	final ContactsActivity owner;
	final XmppContact contact;
	
	/**
	 * @param owner Owning activity
	 * @param contact Selected XMPP contact
	 */
	ContactMenuListener2(ContactsActivity owner, XmppContact contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 0: {
			// Opens the system editor prefilled with the XMPP contact
			Intent intent = VippieApplication.getContactManager().createAddIntent();
			String name = contact.getName();
			ContactActions manager = VippieApplication.getContactManager();
			// The name extra is set only when the name is not blank, while the Jabber protocol and
			// the short URI handle are always added.
			if(!StringUtils.isBlank(name)) {
				intent.putExtra(manager.getIntentKey("intent_insert_name"), name);
			}
			intent.putExtra(manager.getIntentKey("intent_insert_im_protocol"), android.provider.ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER);
			intent.putExtra(manager.getIntentKey("intent_insert_im_handle"), contact.getUri().getShortUri());
			owner.startActivity(intent);
			break;
		}
		case 1:
			owner.addToAddressBook(contact);
			break;
		}
	}
}
