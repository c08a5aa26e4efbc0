/*
 * Routes list-row and context-menu events to the owning activity. Selecting a row either returns a
 * number or places a call, depending on the activity mode. The context menu offers details, edit,
 * call, message and delete by numeric item ids, and row appearance queries supply the photo and
 * fixed icons. Deletion goes through a confirmation dialog whose listener calls deleteContact.
 */
package prilano.dialer.contacts;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvatra.contacts.Contact;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

/**
 *  Callbacks triggered from contacts list.
 */
final class ContactListCallbacks implements ContactMenuListener, ContactRowListener {
	final ContactsActivity owner;

	/**
	 * @param owner Owning activity
	 */
	ContactListCallbacks(ContactsActivity owner) {
		this.owner = owner;
	}

	/**
	 * Deletes a contact.
	 * 
	 * @return True on success.
	 */
	static boolean deleteContact(Contact contact) {
		boolean result = false;
		// Any exception from the manager is swallowed, so a thrown failure reports false just like
		// a refused delete.
		try {
			result = VippieApplication.getContactManager().deleteContact(contact);
		} catch(Exception ex) {
		}

		return result;
	}

	/**
	 * Opens the details of a contact.
	 */
	@Override
	public void onActionClick(Contact contact) {
		owner.hideKeyboard();
		owner.showContactInfo(contact);
	}

	@Override
	public void onContactSelected(ContactsViewProvider source) {
		RegularContactEntry provider = (RegularContactEntry)source;
		owner.hideKeyboard();
		Contact contact = provider.getContact();
		
		switch(owner.mode) {
		// With more than one matching address the number chooser opens. With zero or one, findUri
		// is returned directly, and it gives null when nothing matches.
		case PICK_PHONE_NUMBER:
			int count = PhoneTypeEntries.countMatches(contact, owner.filterFlags);
			if(count > 1) {
				owner.chooseContactNumber(owner, contact);
			} else {
				owner.returnUri(PhoneTypeEntries.findUri(contact, owner.filterFlags));
			}
			break;
		default:
			VippieApplication.callContactByType(owner, contact, 0, owner.filterFlags);
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContactsViewProvider source, ContextMenu menu) {
		// Add desired menu items
		RegularContactEntry provider = (RegularContactEntry)source;

		menu.setHeaderTitle(VippieApplication.resolveDisplayName(provider.getContact(), null));
		// These item ids (1 details, 2 edit, 4 call, 5 message, 3 delete) must match the cases in
		// onContextItemSelected; delete is shown last even though its id is 3.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_details);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_edit);
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.menu_call);
		menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_send_msg);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(ContactsViewProvider target, int selectedIndex, MenuItem item) {
		RegularContactEntry provider = (RegularContactEntry)target;
		Contact contact = provider.getContact();

		switch(item.getItemId()) {
		case 3:
			owner.confirmDelete(contact.getName(), new DeleteConfirmListener(this, contact));
			return true;
		case 1:
			owner.showContactInfo(contact);
			return true;
		case 2:
			owner.openContactEditor(contact);
			return true;
		case 4:
			VippieApplication.callContact(owner, contact, 1);
			return true;
		case 5:
			VippieApplication.callContact(owner, contact, 2);
			return true;
		}
		// Ids not handled above fall through to the activity's own menu handling.
		return owner.superOnMenuItemSelected(selectedIndex, item);
	}

	@Override
    public Bitmap getPhoto(Contact contact) {
		return VippieApplication.getContactManager().loadPhoto(contact, owner.presenter);
    }

	@Override
	public int getIconResource(Contact contact) {
		return R.drawable.ic_list_contact;
	}

	@Override
	public boolean isSelectable(Contact contact) {
		return true;
	}

	@Override
	public int getActionIconResource(Contact contact) {
		return R.drawable.ic_list_details;
	}
}
