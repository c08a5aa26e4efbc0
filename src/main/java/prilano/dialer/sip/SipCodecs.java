package prilano.dialer.sip;

import com.jalvatra.sip.w;
import com.jalvatra.sip.SipManager;

import prilano.dialer.VippieApplication;
import prilano.dialer.settings.Setting;
import prilano.dialer.settings.SettingsStore;

public final class SipCodecs extends com.jalvatra.sip.f {

	private static final w[] codecs = {
		new w("G729", 128, 0),
		new w("G722/16000", 96, 0),
		new w("PCMU/8000", 32, 0),
		new w("PCMA/8000", 64, 0),
		new w("GSM/8000", 16, 0),
		new w("speex/16000", 9, 0),
		new w("speex/8000", 8, 0),
		new w("iLBC/8000", 4, 0),
		new w("H264/90000", 3, 1),
		new w("H263-1998/90000", 2, 1),
		new w("H263/90000", 1, 1) };
	
	protected SipCodecs() {

	}

	@Override
	public final void a() {
		super.a();
	}

	@Override
	public final void a(w codec) {
		try {
			String s = codec.a() + " - proirity: " + codec.b();
			SipServiceManager.getSipService().setPort(codec.a(), codec.b());
		} catch (Exception e) { 
		}
	}

	@Override
	public final void a(SipManager sipProfile) {
		super.a(sipProfile);
	}

	@Override
	public final void b() {
		SettingsStore settings = VippieApplication.getSettings().getSettingsStore();
		for (w codec : codecs) {

			boolean enabled = false;
			if (!codec.c()) {
				Setting setting = settings.getSetting(("settings_key_" + codec.a()).replace("/", "_").replace("-", "_"));
				if (setting != null && setting.getBoolean()) {
					enabled = true;
				}
			}
			codec.a(enabled);
		}
		super.b();
	}

	@Override
	public final w[] c() {
		return codecs;
	}
}
