package prilano.dialer.service.xmpp.core;

/**
 * Where and as whom to log in: the login name, the server host and port, and the XMPP domain
 * (service name).
 */
public class Account {
	private final String login;
	private final String serverHost;
	private final int serverPort;
	private final String domain;

	public Account(String login, String serverHost, int serverPort, String domain) {
		this.login = login;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		// A null or blank domain falls back to the server host; e.g. domain "  " with host h gives
		// h.
		this.domain = domain != null && domain.trim().length() > 0 ? domain : serverHost;
	}

	public String getServerHost() {
		return serverHost;
	}

	public final String getServer() {
		return getServerHost();
	}

	public final int getPort() {
		return serverPort;
	}

	/**
	 * The XMPP domain; a login of the form user@domain names it itself.
	 */
	public final String getDomain() {
		int at = login.indexOf('@');
		return at >= 0 ? login.substring(at + 1) : domain;
	}

	public final String getUser() {
		int at = login.indexOf('@');
		return at >= 0 ? login.substring(0, at) : login;
	}
}
