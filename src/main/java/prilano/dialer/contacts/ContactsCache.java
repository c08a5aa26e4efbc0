/*
 * Holds the loaded contacts as an array and as maps by key and by id. The loaded flag marks them
 * as current.
 */
package prilano.dialer.contacts;

import com.jalvatra.contacts.Contact;

import java.util.Map;

public final class ContactsCache {
	public boolean loaded;
	public Map<String, Contact> byKey;
	public Map<Long, Contact> byId;
	public Contact[] contacts;

	protected ContactsCache() {
	}
}
