/*
 * Empty interface with no members.
 */
package prilano.dialer.session.status;

public interface StatusMarker {

}
