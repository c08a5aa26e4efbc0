package prilano.dialer.service.xmpp.core;

/**
 * Accounts of the gmail.com domain log in through its talk server.
 */
public final class GmailAccountFactory extends ServerPreset {

	@Override
	public String getPresetName() {
		return "gmail.com";
	}

	@Override
	public Account createConfig(String login, String serverHost, int serverPort, String domain) {
		// The host and domain are fixed; the caller's host and domain are ignored, and only login
		// and port are used.
		return new Account(login, "talk.google.com", serverPort, "gmail.com");
	}
}
