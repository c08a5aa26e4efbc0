/*
 * Message addressed by jid with a text body and an optional payload attached later through
 * setPayload.
 */
package prilano.dialer.service.xmpp;

public final class XmppMessage {
	private String jid;
	private String bareJid;
	private String body;
	private Object payload;

	public XmppMessage(String jid, String body) {
		this.jid = jid;
		// The bare jid drops everything from the last '/', so "user@host/phone" gives "user@host";
		// a jid without '/' is kept whole.
		int i = jid.lastIndexOf('/');
		this.bareJid = i >= 0 ? jid.substring(0, i) : jid;
		this.body = body;
	}

	public final String getBareJid() {
		return bareJid;
	}

	public final void setPayload(Object p) {
		payload = p;
	}

	public final String getBody() {
		return body;
	}

	public final Object getPayload() {
		return payload;
	}

	@Override
	public final String toString() {
		return String.format("jid: %s body: %s", jid, body);
	}
}
