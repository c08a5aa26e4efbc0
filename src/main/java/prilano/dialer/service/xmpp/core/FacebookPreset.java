/*
 * Account whose getServerHost returns chat.facebook.com regardless of the serverHost passed to the
 * constructor.
 */
package prilano.dialer.service.xmpp.core;

final class FacebookPreset extends Account {

	@Override
	public final String getServerHost() {
		return "chat.facebook.com";
	}

	public FacebookPreset(String login, String serverHost, int serverPort,
			String password) {

		super(login, serverHost, serverPort, password);
	}
}
