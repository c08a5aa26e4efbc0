/*
 * Handles row events for the dialer's contact list, where a row may be a stored contact or a
 * call-log entry attached as the contact's tag. Taps, context-menu building and menu choices go to
 * DialerActivity methods or application helpers. The other callbacks supply each row's photo,
 * icons and whether the row can be selected. The sign of the contact id separates the two kinds of
 * contact, and the tag's call type picks the icon.
 */
package prilano.dialer.dialer;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.contacts.Contact;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.ContactRowListener;
import prilano.dialer.contacts.ContactsViewProvider;
import prilano.dialer.contacts.RegularContactEntry;

final class DialerContactListener implements ContactRowListener {
    final DialerActivity activity;

    DialerContactListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(Contact contact) {
        // Non-negative ids open contact info; a negative id dials the user part of the selected
        // address's URI, and does nothing when no address is selected.
        if (contact.getId() >= 0) {
            activity.showContactInfo(contact);
        } else if (contact.getSelectedAddress() != null) {
            activity.dialNumber(contact.getSelectedAddress().getUri().getUser());
        }
    }

    @Override
    public void onContactSelected(ContactsViewProvider rowView) {
        // The cast expects every row handed to this listener to be a RegularContactEntry, as
        // ContactLoaderThread builds them.
        RegularContactEntry entry = (RegularContactEntry) rowView;
        Contact contact = entry.getContact();
        activity.callContact(contact);
    }

    @Override
    public void onCreateContextMenu(ContactsViewProvider rowView,
            ContextMenu menu) {
        RegularContactEntry entry = (RegularContactEntry) rowView;
        Contact contact = entry.getContact();
        menu.setHeaderTitle(VippieApplication.resolveDisplayName(contact,
                activity.getString(R.string.contact_name_default)));
        // Positive ids get details, edit, call and message; all others get add contact instead of
        // details and edit. An id of exactly 0 lands here in the second branch, although a tap on
        // the row opens its info.
        if (contact.getId() > 0) {
            menu.add(0, 1, 0, R.string.menu_details);
            menu.add(0, 3, 0, R.string.menu_edit);
            menu.add(0, 4, 0, R.string.menu_call);
            menu.add(0, 5, 0, R.string.menu_send_msg);
        } else {
            menu.add(0, 2, 0, R.string.menu_add_contact);
            menu.add(0, 4, 0, R.string.menu_call);
            menu.add(0, 5, 0, R.string.menu_send_msg);
        }
    }

    @Override
    public boolean onContextItemSelected(ContactsViewProvider rowView,
            int viewNumber, MenuItem item) {
        boolean result = false;
        RegularContactEntry entry = (RegularContactEntry) rowView;
        Contact contact = entry.getContact();
        // Items 2 and 3 both lead to editContact; for item 2 the contact screen itself starts the
        // insert flow.
        switch (item.getItemId()) {
        case 1:
            activity.showContactInfo(contact);
            result = true;
            break;
        // Add contact opens the contact screen, which starts the insert flow for an unsaved row.
        case 2:
            activity.editContact(contact);
            result = true;
            break;
        case 4:
            activity.callContact(contact);
            result = true;
            break;
        case 5:
            VippieApplication.callContact(activity, contact, 2);
            result = true;
            break;
        case 6:
            activity.returnNumber(contact.getSelectedAddress().getUri().getUser());
            result = true;
            break;
        case 3:
            activity.editContact(contact);
            result = true;
            break;
        // Unknown item ids go to the activity's own menu handling, and its answer is returned.
        default:
            result = activity.onMenuItemSelected(viewNumber, item);
        break;
        }
        return (result);
    }

    @Override
    public Bitmap getPhoto(Contact contact) {
        // The photo is whatever loadPhoto returns, with the activity's contactsObserver handed
        // along.
        return (VippieApplication.getContactManager().loadPhoto(contact,
                activity.contactsObserver));
    }

    @Override
    public int getIconResource(Contact contact) {
        // Only rows tagged with a call-log entry get a call icon (type 0 incoming, 1 outgoing, 2
        // missed); other types and plain contacts get the contact icon.
        if (contact.getTag() instanceof CallLogEntry) {
            switch (((CallLogEntry) contact.getTag()).getType()) {
            case 0:
                return (R.drawable.ic_list_incoming_call);
            case 1:
                return (R.drawable.ic_list_outgoing_call);
            case 2:
                return (R.drawable.ic_list_missed_call);
            }
        }
        return (R.drawable.ic_list_contact);
    }

    @Override
    public boolean isSelectable(Contact contact) {
        boolean result = true;
        // Log rows of types 0 to 2 cannot be selected; every other row, including log rows of
        // other types, can.
        if (contact.getTag() instanceof CallLogEntry) {
            switch (((CallLogEntry) contact.getTag()).getType()) {
            case 0:
            case 1:
            case 2:
                result = false;
            }
        }
        return (result);
    }

    @Override
    public int getActionIconResource(Contact contact) {
        // Negative ids show the add icon and all others the details icon, matching the branch
        // taken in onActionClick.
        if (contact.getId() < 0) {
            return (R.drawable.ic_list_add);
        } else {
            return (R.drawable.ic_list_details);
        }
    }

}
