package prilano.dialer.service.xmpp;

/**
 * Holds Xmpp account's credentials.
 * 
 * 
 */
public final class XmppAccount {
	/** Xmpp server name. */
	private String server;
	/** Xmpp server port. */
	private int port;
	/** Xmpp resource (part of JID in the form jid/resource). */
	private String resource;
	/** Xmpp screen name. Name to be displayed. */
	private String screenName;
	/** Xmpp username. */
	private String username;
	/** Xmpp password. */
	private String password;
	/** True if TLS security will be requested. */
	private boolean useTls;
	/** Xmpp priority. */
	private int priority;
	/** Label for this account. */
	private String label;

	/**
	 * Getters return "" instead of null for unset string fields, but hasCredentials and getFullJid
	 * read the raw fields.
	 */
	public XmppAccount() {
	}

	public XmppAccount(String server, int port, String resource,
			String screenName, String username, String password,
			boolean useTls, int priority, String label) {
		this.server = server;
		this.port = port;
		this.resource = resource;
		this.screenName = screenName;
		this.username = username;
		this.password = password;
		this.useTls = useTls;
		this.priority = priority;
		this.label = label;
	}

	public final String getServer() {
		return server != null ? server : "";
	}

	public final int getPort() {
		return port;
	}

	public final String getResource() {
		return resource != null ? resource : "";
	}

	public final String getScreenName() {
		return screenName != null ? screenName : "";
	}

	public final String getUsername() {
		return username != null ? username : "";
	}

	public final String getPassword() {
		return password != null ? password : "";
	}

	public final boolean isUseTls() {
		return useTls;
	}

	public final int getPriority() {
		return priority;
	}

	public final String getLabel() {
		return label != null ? label : "";
	}

	/**
	 * True if account credentials have been entered (username and domain are not
	 * empty)
	 * 
	 * @return true if account credentials have been entered
	 */
	public final boolean hasCredentials() {
		// Both username and server must be non-blank; whitespace-only values count as missing.
		return username != null && !username.trim().equals("") && server != null
				&& !server.trim().equals("");
	}

	/**
	 * A username already containing '@' is used as is; otherwise server is appended, e.g. "bob"
	 * and "host" give "bob@host". A null field is formatted as "null".
	 */
	public final String getFullJid() {
		return username != null && username.contains("@") ? username
				: String.format("%s@%s", username, server);
	}

	@Override
	public final String toString() {
		// The resource and screen name parts appear only when non-empty, e.g. "bob@host:5222/phone
		// sn:Bob".
		String res = !getResource().equals("") ? "/" + getResource() : "";
		String sn = !getScreenName().equals("") ? " sn:" + getScreenName() : "";

		return String.format("%s@%s:%s%s%s", getUsername(), getServer(), port,
				res, sn);
	}
}
