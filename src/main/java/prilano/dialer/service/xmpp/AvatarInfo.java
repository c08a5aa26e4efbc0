package prilano.dialer.service.xmpp;

/**
 * A contact's avatar announcement; nothing reads its content.
 */
public class AvatarInfo {
}
