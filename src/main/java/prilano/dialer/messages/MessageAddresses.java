package prilano.dialer.messages;

/**
 * Serves as a helper class for messaging activities to determine which service (XMPP or SIP) the user is writing to based on a destination address.
 */
public final class MessageAddresses {
	
	/**
	 * Adds a scheme prefix to the address if it does not already have one.
	 * @param scheme destination address scheme, such as <i>sip</i> or <i>xmpp</i>
	 * @param address destination address
	 * @return <code>address</code> prefixed with the provided scheme
	 */
	public static String prefixScheme(final String scheme, final String address) {
		// The check includes the colon, so "sipx:a" with scheme "sip" still gets a prefix, giving
		// "sip:sipx:a".
		if (address.startsWith(String.format("%s:", scheme)))
			return address;
		return String.format("%s:%s", scheme, address);
	}
	
	/**
	 * Determines which service to use when sending messages to the indicated destination address (based on its scheme).
	 * @param address destination address
	 * @param callback listener that is supposed to handle the selected service
	 */
	public static void routeAddress(final String address, final AddressCallback callback) {
		// The XMPP pattern is tried first and needs a user part and a host; the second pattern's
		// bare alternative matches almost any address without whitespace, so few addresses reach
		// the unresolved branch.
		if (address.matches("^xmpp:\\S+@\\S+$"))
			callback.onXmppAddress(address);
		else if (address.matches("^sip:\\S+@?[^@]*|\\S+@?[^@]*$"))
			callback.onSipAddress(address);
		else
			callback.onUnresolvedAddress(address);
	}
}
