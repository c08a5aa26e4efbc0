/*
 * Empty interface; it is the type ServiceProvider.getContactEntry returns.
 */
package prilano.dialer.session.contact;

public interface ContactEntry {

}
