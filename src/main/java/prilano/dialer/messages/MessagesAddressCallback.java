package prilano.dialer.messages;

/**
 * Sends a message over SIP or XMPP according to the type of the recipient address.
 */
final class MessagesAddressCallback implements AddressCallback {
	final MessagesActivity activity;
	
	private final MessageAddresses resolver;
	/**
	 * Read by the callbacks that routeAddress invokes synchronously inside setSip.
	 */
	private boolean sip;
	
	/**
	 * Creates a new callback with the given owner.
	 */
	MessagesAddressCallback(final MessagesActivity activity) {
		this.activity = activity;
		resolver = new MessageAddresses();
	}

	@Override
	public final void onXmppAddress(final String address) {
		// Type 1 selects XMPP; onSipAddress passes 0.
		activity.startLoading(1, address, sip);
	}

	/**
	 * Stores the flag passed on to the activity and routes the recipient address.
	 * @see #onSipAddress(String)
	 * @see #onXmppAddress(String)
	 * @see #onUnresolvedAddress(String)
	 */
	public final synchronized void setSip(final boolean sip) {
		// Set before routing so the callback sees this call's flag; synchronized keeps concurrent
		// calls from mixing flags.
		this.sip = sip;
		MessageAddresses.routeAddress(
				activity.getRecipientAddress(
						activity.address),
				this);
	}
	
	@Override
	public final void onSipAddress(final String address) {
		activity.startLoading(0, address, sip);
	}

	@Override
	public final void onUnresolvedAddress(final String address) {
		com.jalvatra.util.Log2.error(
				"MessagesActivity - unresolved address: " + address);
	}
}
