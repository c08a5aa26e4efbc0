package prilano.dialer.service.xmpp.core;

/**
 * Accounts of the chat.facebook.com server.
 */
public final class FacebookAccountFactory extends ServerPreset {

	@Override
	public String getPresetName() {
		return "chat.facebook.com";
	}

	@Override
	public Account createConfig(String login, String serverHost, int serverPort, String domain) {
		// The arguments are passed on unchanged, so the host and domain entered by the user are
		// kept.
		return new FacebookPreset(login, serverHost, serverPort, domain);
	}
}
