package prilano.dialer.settings;

import prilano.dialer.VippieApplication;

/**
 * Receives the provisioning server's answer; activateLan and refresh send the requests.
 */
public abstract class ServerConfigLoader {

	public abstract void onConnectionError();

	public abstract void onError(String error);

	public abstract void onErrorWithLink(String error, String linkText, String linkUrl);

	public abstract void onSuccess(String message);

	/**
	 * Activates the account with its web password.
	 */
	public void activateLan(String password) {
		// Passes itself so the server's answer comes back through the callbacks above.
		ProvisioningServer.activate(this, VippieApplication.getSettings().getSettingsStore(), password);
	}

	/**
	 * Sends the profile in the settings and takes the account and services the server supplies.
	 */
	public void refresh() {
		ProvisioningServer.updateProfile(this, VippieApplication.getSettings().getSettingsStore());
	}
}
