package prilano.dialer.settings;

import prilano.dialer.service.xmpp.XmppAccount;

/**
 * The app's settings: the AppSettings getters plus the dialer's own.
 */
public interface DialerSettings extends com.jalvatra.settings.AppSettings {

	/**
	 * The chosen call service: 0 dials through an access number, 1 (data) and 2 (WiFi) call over
	 * SIP, -1 before any choice (SIP).
	 */
	int getAccountMode();

	int getEchoCancellation();

	int getNativeCallMode();

	boolean isConfigured();

	boolean isSetupRequired();

	boolean isAutoStartEnabled();

	int getMessagingMode();

	boolean isCallLogSyncEnabled();

	int getDtmfMode();

	android.net.Uri getRingtoneUri();

	android.net.Uri getNotificationUri();

	int getPresenceStatus();

	String getPresenceStatusText();

	String getPin();

	SettingsStore getSettingsStore();

	XmppAccount getXmppAccount();

	void requestBalance();

	void requestAccountInfo();

	void save();

	void apply();

	AppSettingsImpl.AccountState getAccountState();
}
