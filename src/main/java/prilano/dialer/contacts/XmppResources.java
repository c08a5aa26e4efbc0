package prilano.dialer.contacts;

/**
 * Common resources shared by {@link XmppContactEntry XMPP contact view providers}.
 * <p>
 * The resources are initialized by the {@link XmppContactEntry view provider} when
 * it builds its views.
 * 
 */
final class XmppResources {

	/** Resources initialized indicator. */
	static boolean initialized;

	/** Filter marker color (selected list text color). */
	static int selectedColor;

	/** Static cache cannot be instantiated. */
	private XmppResources() {
	}
}
