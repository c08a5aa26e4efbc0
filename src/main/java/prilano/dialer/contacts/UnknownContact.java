/*
 * Contact built for a number with no address-book match. Package methods set its address, its id
 * and its name field.
 */
package prilano.dialer.contacts;

import com.jalvatra.contacts.Contact;

public final class UnknownContact extends Contact {

	UnknownContact() {
	}

	static void initialize(UnknownContact contact, String key, int number)
	{
		contact.addAddress(key, number);
	}

	final void setContactId(long id) {
		this.id = id;
	}

	final void setKey(String key) {
		this.name = key;
	}
}
