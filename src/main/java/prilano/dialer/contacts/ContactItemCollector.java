/*
 * Builds list entries for every contact in the contact manager's current snapshot that has at
 * least one address matching the requested type mask. Each matching contact is wrapped by the item
 * pool with the shared callbacks and appended to the caller's list in snapshot order.
 */
package prilano.dialer.contacts;

import com.jalvatra.contacts.Contact;

import prilano.dialer.VippieApplication;

import java.util.List;

/**
 * Collects list of Contact items.
 */
final class ContactItemCollector implements ListPopulator {
	private ContactEntryPool itemFactory;
	
	/**
	 * Parent callback.
	 */
	private ContactListCallbacks callbacks;
	
	/**
	 * @param callbacks Callbacks passed to created items
	 * @param factory Item factory
	 */
	public ContactItemCollector(ContactListCallbacks callbacks, ContactEntryPool factory) {
		this.itemFactory = factory;
		this.callbacks = callbacks;
	}

	private static boolean hasPhoneOfType(Contact contact, int phoneTypes) {
		return PhoneTypeEntries.countMatches(contact, phoneTypes) > 0;
	}

	@Override
	public void populate(List target, int sourceTypes) {
		// The snapshot is read once, so both passes walk the same array. The first pass sizes
		// rawList exactly; for example, 3 matches among 5 contacts gives a length-3 array.
		Contact[] snapshot = VippieApplication.getContactManager().getAll();
		int count = 0;
		for (Contact contact : snapshot) {
			if(hasPhoneOfType(contact, sourceTypes))
				count++;
		}

		Contact[] rawList = new Contact[count];
		int index = 0;
		for (Contact contact : snapshot) {
			if(hasPhoneOfType(contact, sourceTypes)) {
				rawList[index] = contact;
				index++;
			}
		}
		
		for(int i = 0; i < rawList.length; i++) {
			target.add(itemFactory.obtain(rawList[i], callbacks));
		}
	}
}
