package prilano.dialer.service.xmpp;

/**
 * Class that contains information about Xmpp error.
 * 
 * 
 */
public final class XmppError {
	private int code;

	/**
	 * Wraps a numeric error code; the code carries no further meaning here.
	 */
	public XmppError(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	public final String toString() {
		return String.format("XmppError: %d", code);
	}
}
