/*
 * Callback fired when a contact entry in the list is tapped.
 */
package prilano.dialer.contacts;

public interface ContactClickListener
{
	void onContactSelected(ContactsViewProvider item);
}
