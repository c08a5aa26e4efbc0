package prilano.dialer.messages;

/**
 * Can be used to distinguish between SIP and XMPP messages, to determine the sending service for a particular destination address.
 * @see MessageAddresses#routeAddress(String, AddressCallback)
 */
public interface AddressCallback {
	/**
	 * Called for addresses of the form xmpp:user@host.
	 */
	void onXmppAddress(String address);
	void onSipAddress(String address);
	/**
	 * Called when neither the XMPP nor the SIP pattern matches.
	 */
	void onUnresolvedAddress(String address);
}
