/*
 * Checked exception carrying an XmppError; toString shows that error's text instead of the default
 * exception description.
 */
package prilano.dialer.service.xmpp;

/**
 * Exception that contains Xmpp error information.
 * 
 * 
 */
public final class XmppException extends Exception {
	private XmppError error;

	public XmppException(XmppError error) {
		this.error = error;
	}

	public final XmppError getError() {
		return error;
	}

	@Override
	public final String toString() {
		return error.toString();
	}
}
