/*
 * Builds an Account for a server host: the static initializer files each preset in a HashMap under
 * its getPresetName(), and createServerConfig uses the preset whose name equals the host exactly,
 * or the plain default preset otherwise.
 */
package prilano.dialer.service.xmpp.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Customized configurations for the predefined accounts.
 * 
 */
public final class ServerPresets {

	private static final Map presets = new HashMap();

	private static final ServerPreset defaultPreset = new ServerPreset();

	static {
		registerPresets();
	}

	public static Account createServerConfig(String login,
			String serverHost, int serverPort, String password) {

		ServerPreset preset = (ServerPreset) presets.get(serverHost);

		if (preset != null) {
		} else {
			preset = defaultPreset;
		}

		return preset.createConfig(login, serverHost, serverPort, password);
	}

	private static void registerPresets() {
		ServerPreset[] temps = new ServerPreset[] { new GmailAccountFactory(),
				new FacebookAccountFactory() };

		for (ServerPreset temp : temps) {
			presets.put(temp.getPresetName(), temp);
		}
	}
}
