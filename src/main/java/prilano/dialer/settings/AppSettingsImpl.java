package prilano.dialer.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.jalvatra.settings.PortRange;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppAccount;

/**
 * The settings held in the private file "settings" through a SettingsStore.
 */
public final class AppSettingsImpl implements DialerSettings {

	private static AppSettingsImpl instance;

	private final SettingsStore store;

	/**
	 * The provisioned account: an invalid one loses the keys the provisioning server supplied.
	 */
	public final class AccountState {
		public void setValid() {
			store.save();
		}

		public void setInvalid() {
			store.resetAccountKeys();
		}
	}

	private AppSettingsImpl() {
		store = new SettingsStore(VippieApplication.getAppContext(), "settings");
	}

	/**
	 * Lazily created under the class lock, so concurrent callers share one store.
	 */
	public static synchronized DialerSettings getInstance() {
		if (instance == null) {
			instance = new AppSettingsImpl();
		}
		return instance;
	}

	/**
	 * The next getInstance reads the file again.
	 */
	public static synchronized void clearInstance() {
		// Holders of the old instance keep using its store.
		instance = null;
	}

	private String string(String key) {
		String value = store.getSetting(key).getValue();
		// A missing value reads as "", never null.
		return value != null ? value : "";
	}

	private int integer(String key) {
		try {
			return store.getSetting(key).getInt();
		} catch (NumberFormatException e) {
			// A value that does not parse as an int falls back to the setting's default.
			return store.getSetting(key).getDefaultInt();
		}
	}

	private boolean bool(String key) {
		return store.getSetting(key).getBoolean();
	}

	private static android.net.Uri uri(String value) {
		// Empty, null or the text "null" all mean that no sound was chosen.
		return value == null || value.length() == 0 || value.equals("null") ? null : android.net.Uri.parse(value);
	}

	@Override
	public SettingsStore getSettingsStore() {
		return store;
	}

	@Override
	public void save() {
		store.save();
	}

	/**
	 * Registers again with the saved account.
	 */
	@Override
	public void apply() {
		VippieApplication.registerAccount();
	}

	@Override
	public AccountState getAccountState() {
		return new AccountState();
	}

	/**
	 * Imports the name=value lines of the given file into the store; keys the store does not know
	 * are skipped. A name that is no readable file, or a file that gives no known setting, is refused.
	 */
	@Override
	public boolean loadFromFile(String path) throws IOException {
		File file = new File(path);
		// A missing path or a directory gives false without touching the store.
		if (!file.isFile()) {
			return false;
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		boolean loaded = false;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf('=');
				// Lines without '=' or with an empty name are skipped; the value keeps everything
				// after the first '=', e.g. "a=b=c" sets a to "b=c".
				if (i > 0) {
					Setting setting = store.getSetting(line.substring(0, i));
					if (setting != null) {
						setting.setValue(line.substring(i + 1));
						loaded = true;
					}
				}
			}
		} finally {
			// Closed even when reading throws; the exception then skips the save below.
			reader.close();
		}
		// Saved even when no line matched.
		store.save();
		return loaded;
	}

	@Override
	public int getAccountMode() {
		return integer("settings_key_call_type");
	}

	/**
	 * The echo canceller's tail in ms, 0 when off.
	 */
	@Override
	public int getEchoCancellation() {
		// E.g. the setting turned on gives a 200 ms tail.
		return bool("settings_key_ec") ? 200 : 0;
	}

	@Override
	public int getNativeCallMode() {
		return integer("settings_key_native_call_mode");
	}

	/**
	 * False until the settings screen was left once.
	 */
	@Override
	public boolean isConfigured() {
		// Inverted: the stored flag is true while the first run is still pending.
		return !bool("settings_key_g3_first_run");
	}

	/**
	 * Without a SIP account the user is sent to the settings.
	 */
	@Override
	public boolean isSetupRequired() {
		// Only the user name is checked; an empty password or domain still counts as set up.
		return getUsername().length() == 0;
	}

	@Override
	public boolean isAutoStartEnabled() {
		return bool("settings_key_service_auto_start");
	}

	@Override
	public int getMessagingMode() {
		return integer("settings_key_message_type");
	}

	@Override
	public boolean isCallLogSyncEnabled() {
		return bool("settings_key_native_calllog");
	}

	/**
	 * The DTMF mode.
	 */
	@Override
	public int getDtmfMode() {
		return integer("settings_key_dtmf_mode");
	}

	@Override
	public android.net.Uri getRingtoneUri() {
		return uri(store.getSetting("settings_key_ringtone").getValue());
	}

	@Override
	public android.net.Uri getNotificationUri() {
		return uri(store.getSetting("settings_sms_key_ringtone").getValue());
	}

	@Override
	public int getPresenceStatus() {
		return integer("settings_key_sip_presence");
	}

	@Override
	public String getPresenceStatusText() {
		return string("settings_key_sip_presence_status");
	}

	@Override
	public String getPin() {
		return string("settings_key_pin");
	}

	@Override
	public XmppAccount getXmppAccount() {
		String server = string("settings_key_xmpp_server");
		String preset = string("settings_key_xmpp_server_list");
		if (server.length() == 0) {
			// An empty server falls back to the preset's name.
			server = preset;
		}
		// resource holds the XMPP domain (service name), label the presence status text
		return new XmppAccount(server, integer("settings_key_xmpp_port"), string("settings_key_xmpp_service"), preset,
				string("settings_key_xmpp_user_name"), string("settings_key_xmpp_password"),
				bool("settings_key_xmpp_register_on_startup"), integer("settings_key_xmpp_presence"),
				string("settings_key_xmpp_presence_status"));
	}

	/**
	 * Asks the provider's account service for the balance; the answer comes back as a SIP MESSAGE.
	 */
	@Override
	public void requestBalance() {
		AccountService.request("balance", getUsername());
	}

	@Override
	public void requestAccountInfo() {
		AccountService.request("account", getUsername());
	}

	/** Dialpad vibration. */
	@Override
	public boolean isVibrationEnabled() {
		return bool("settings_key_vibration");
	}

	/** Dialpad key tones. */
	@Override
	public boolean isKeyToneEnabled() {
		return bool("settings_key_keytones");
	}

	/** The voicemail number. */
	@Override
	public String getVoicemailNumber() {
		return string("settings_key_voice");
	}

	/** Whether the tip dialog shows. */
	@Override
	public boolean isTipShown() {
		return bool("settings_key_g3_show_tip");
	}

	/** false: "don't show the tip again". */
	@Override
	public void setTipShown(boolean shown) {
		// Saved at once, unlike values changed through getSettingsStore.
		store.getSetting("settings_key_g3_show_tip").setValue(shown);
		store.save();
	}

	/** The access number needs a PIN. */
	@Override
	public boolean isAccessNumberPinUsed() {
		return bool("settings_key_access_number_uses_pin");
	}

	/** The PIN was authenticated. */
	@Override
	public boolean isAccessNumberPinAuthenticated() {
		return bool("settings_key_access_number_has_pin_authenticated");
	}

	/**
	 * The chosen access number of the chosen call service, "" when there is none.
	 */
	@Override
	public String getAccessNumber() {
		ServiceType service = ServiceTypeManager.getService(getAccountMode());
		int index = integer("settings_key_access_number");
		// An unknown service or an index outside the list gives "".
		return service != null && index >= 0 && index < service.getNumbers().size()
				? service.getNumbers().get(index) : "";
	}

	/** How many pause characters go between access number, PIN and number. */
	@Override
	public String getDialingInterval() {
		return string("settings_key_dialing_interval");
	}

	/** The pause character. */
	@Override
	public String getPauseCode() {
		return string("settings_key_pause_code");
	}

	/** Video frames per second. */
	@Override
	public int getVideoFps() {
		return integer("settings_key_video_fps");
	}

	/**
	 * Video size: min is the width, max the height. 0 QCIF, 1 QVGA, 2 CIF, 3 VGA.
	 */
	@Override
	public PortRange getVideoSize() {
		// 2 and any unknown value give CIF, 352x288.
		switch (integer("settings_key_video_res")) {
		case 0:
			return new PortRange(176, 144);
		case 1:
			return new PortRange(320, 240);
		case 3:
			return new PortRange(640, 480);
		default:
			return new PortRange(352, 288);
		}
	}

	/** Video bit rate. */
	@Override
	public int getVideoBitRate() {
		return integer("settings_key_video_bps");
	}

	@Override
	public String getUsername() {
		return string("settings_key_user_name");
	}

	@Override
	public String getPassword() {
		return string("settings_key_password");
	}

	@Override
	public String getDomain() {
		return string("settings_key_sip_server");
	}

	@Override
	public int getPort() {
		return integer("settings_key_sip_port");
	}

	/** The authentication user name. */
	@Override
	public String getRealm() {
		return string("settings_key_auth_user_name");
	}

	@Override
	public String getTransport() {
		return string("settings_key_transport");
	}

	@Override
	public String getOutboundProxy() {
		return string("settings_key_outbound_proxy");
	}

	@Override
	public boolean isKeepAlive() {
		// Any nonzero NAT traversal mode turns keep-alive on.
		return integer("settings_key_nat_traversal") != 0;
	}

	@Override
	public boolean isAutoAnswer() {
		return false;
	}

	@Override
	public String getUserAgent() {
		return VippieApplication.getAppContext().getString(R.string.app_name);
	}

	@Override
	public int getExpiry() {
		return 300;
	}

	/** First tunnel host: no tunnel is configured. */
	@Override
	public String getCountry() {
		return "";
	}

	/** Second tunnel host. */
	@Override
	public String getLanguage() {
		return "";
	}

	@Override
	public boolean isDtmfInband() {
		// Only DTMF mode 1 counts as in-band.
		return getDtmfMode() == 1;
	}

	@Override
	public boolean isIceEnabled() {
		return false;
	}

	@Override
	public boolean isPushEnabled() {
		return false;
	}

	@Override
	public int getSessionTimeout() {
		return 0;
	}

	@Override
	public int getCodecPriority() {
		return 0;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public int getMaxCalls() {
		return 4;
	}

	@Override
	public int getRtpPortEnd() {
		return 0;
	}

	@Override
	public String getRegion() {
		return "";
	}
}
