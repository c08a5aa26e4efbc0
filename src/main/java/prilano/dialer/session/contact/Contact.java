/*
 * Plain mutable holder for a contact's name, number and login, with no behavior.
 */
package prilano.dialer.session.contact;

public final class Contact {

    public String name;
    public String number;
    public String login;

}
