/*
 * Reacts to taps and context-menu choices on XMPP contact entries shown by ContactsActivity. Every
 * entry passed in is cast to XmppContactEntry. Each action either goes back to the activity (call,
 * return a URI, confirm delete) or opens the add-to-phonebook dialog or XmppContactActivity.
 */
package prilano.dialer.contacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;

import prilano.dialer.R;
import prilano.dialer.service.xmpp.XmppContact;

final class ContactMenuHandler implements ContactClickListener, ContactMenuListener, ContactActionListener
{
	final ContactsActivity activity;
	
	ContactMenuHandler(ContactsActivity activity)
	{
		this(activity, (byte) 0);
	}

	private ContactMenuHandler(ContactsActivity activity, byte unused)
	{
		this.activity = activity;
	}
	
	/*
	 * ContactClickListener
	 */
	@Override
	public final void onContactSelected(ContactsViewProvider item)
	{
		XmppContactEntry contactItem = (XmppContactEntry)item;

		activity.hideKeyboard();
		
		XmppContact xmppContact = contactItem.getContact();
		// In PICK_PHONE_NUMBER mode a tap hands the contact's URI back to the caller. Every other
		// mode places a call to it.
		switch (activity.mode)
		{
			case PICK_PHONE_NUMBER:
				activity.returnUri(xmppContact.getUri());
				break;

			default:
				activity.callUri(xmppContact.getUri());
				break;
		}
	}

	/*
	 * ContactMenuListener
	 */
	@Override
	public final void onCreateContextMenu(ContactsViewProvider item, ContextMenu menu)
	{
		XmppContactEntry contactItem = (XmppContactEntry)item;
		XmppContact contact = contactItem.getContact();
		final String name = contact.getName();
		menu.setHeaderTitle(name);
		
		// Send-message is offered only in NORMAL mode. The other three items are always added, and
		// their ids are the cases handled in onContextItemSelected.
		if (activity.mode == ContactsMode.NORMAL){
			menu.add(0, 5, 0, R.string.menu_send_msg);
		}
		
		menu.add(0, 6, 0, R.string.menu_add_to_phonebook);
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public final boolean onContextItemSelected(ContactsViewProvider item, int adapterId, MenuItem menuItem)
	{
		XmppContactEntry contactItem = (XmppContactEntry)item;
		XmppContact xmppContact = contactItem.getContact();

		switch (menuItem.getItemId())
		{
			// The send-message item goes through callUri, the same action as a plain tap outside
			// pick mode.
			case 5:
				activity.callUri(xmppContact.getUri());
				return true;
			case 6:
			{
				ContactsActivity a = activity;
				AlertDialog.Builder builder = new AlertDialog.Builder(a);
				builder.setTitle(R.string.menu_add_to_phonebook);
				String[] items =
					new String[] { a.getResources().getString(R.string.menu_create_new_contact),
						a.getResources().getString(R.string.menu_choose_existing_contact) };
				// Which of the two choices was picked is handled by ContactMenuListener2, which
				// receives the activity and the contact.
				builder.setItems(items, new ContactMenuListener2(a, xmppContact));
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
			case 2:{
				// Request code 102 goes both into the intent, where XmppContactActivity reads it
				// to open in edit mode, and into startActivityForResult.
				Intent intent = new Intent(activity, XmppContactActivity.class);
				XmppContactActivity.putRequestCode(intent, 102);
				intent.putExtra("contact", xmppContact);
				activity.startActivityForResult(intent, 102);
				break;
			}
			case 3:
				activity.confirmDelete(xmppContact.getUri().getShortUri(), new ContactDeleteListener(this, xmppContact));
				break;
			default:
				// Unhandled ids fall back to the activity's default handling. The handled cases
				// break out of the switch and return true.
				return activity.superOnMenuItemSelected(adapterId, menuItem);
		}
		
		return true;
	}
}
