/*
 * Test applied to each list item. findFirst stops at the first item it accepts.
 */
package prilano.dialer.contacts;

public interface ItemMatcher
{
	boolean matches(ContactsViewProvider item);
}
