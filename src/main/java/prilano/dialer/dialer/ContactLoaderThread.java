/*
 * Background thread that builds the dialer's list rows from the call log and the contact store,
 * then posts them to the DialerActivity's UI handler. It counts contacts with at least one phone
 * entry matching type 1 and sizes one array for those plus every call-log entry. Call-log rows
 * fill the array first and the counted contacts follow. The array goes out as message code 2,
 * matching DialerHandler's reload case, and stays null when both sources are empty.
 */
package prilano.dialer.dialer;

import android.os.Message;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactActions;

import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.ContactsViewProvider;
import prilano.dialer.contacts.PhoneTypeEntries;
import prilano.dialer.contacts.RegularContactEntry;

final class ContactLoaderThread extends Thread {
    final DialerActivity activity;

    ContactLoaderThread(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactActions manager = VippieApplication.getContactManager();
        Contact[] contacts = manager.getAll();
        CallLogEntry[] history = VippieApplication.getCallLog().getEntries();
        ContactsViewProvider[] entries = null;
        int size = 0;
        int position = 0;
        // The counting pass must use the same countMatches test as the fill pass below, because
        // the array size depends on it.
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (PhoneTypeEntries.countMatches(contact, 1) > 0)
                    size++;
            }
        }
        // Example: 3 log entries and 5 contacts of which 2 match give an array of 5, with log rows
        // at 0 to 2 and contacts at 3 and 4.
        if (history.length + size > 0) {
            entries = new ContactsViewProvider[history.length + size];
        }
        // Call log entries come first, followed by contacts with a matching phone entry
        if (history != null) {
            for (CallLogEntry entry : history) {
                Contact contact = manager.findByNumber(entry.getAddress(),
                        false);
                // Each log entry becomes the matched contact's tag, which DialerContactListener
                // reads to choose the row icon and whether the row is selectable.
                contact.setTag(entry);
                entries[position] = RegularContactEntry.create(contact,
                        activity.contactsActionListener);
                position++;
            }
        }
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (PhoneTypeEntries.countMatches(contact, 1) > 0) {
                    entries[position] = RegularContactEntry.create(contact,
                            activity.contactsActionListener);
                    position++;
                }
            }
        }
        // The rows are handed to the UI thread instead of being set here, since this runs off the
        // main thread.
        Message message = activity.uiHandler.obtainMessage(2, entries);
        activity.uiHandler.sendMessage(message);
    }
}
