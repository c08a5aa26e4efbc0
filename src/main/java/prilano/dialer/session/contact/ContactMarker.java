/*
 * Empty interface with no members.
 */
package prilano.dialer.session.contact;

public interface ContactMarker {

}
