/*
 * Fallback preset: it has no name (null) and createConfig passes its arguments unchanged to a
 * plain Account.
 */
package prilano.dialer.service.xmpp.core;

/**
 * Customized configuration for the XMPP account.
 * 
 */
public class ServerPreset {

	public String getPresetName() {
		return null;
	}

	public Account createConfig(String login, String serverHost,
			int serverPort, String password) {
		return new Account(login, serverHost, serverPort, password);
	}
}
