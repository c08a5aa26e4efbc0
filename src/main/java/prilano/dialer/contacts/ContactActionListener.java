/*
 * Joins the tap and context-menu callbacks into one listener type.
 */
package prilano.dialer.contacts;

public interface ContactActionListener extends ContactClickListener, ContactMenuListener
{
}
