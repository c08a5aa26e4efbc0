/*
 * Fixed codec table whose enabled flags are set from settings before the library applies them;
 * applyCodec pushes one codec's name and priority to the SIP service and ignores failures.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.Codec;
import com.jalvatra.sip.SipManager;

import prilano.dialer.VippieApplication;
import prilano.dialer.settings.Setting;
import prilano.dialer.settings.SettingsStore;

public final class SipCodecs extends com.jalvatra.sip.CodecList {

	/**
	 * Static, so every instance shares these Codec objects and their enabled flags, and getCodecs
	 * returns this array itself.
	 */
	private static final Codec[] codecs = {
		new Codec("G729", 128, 0),
		new Codec("G722/16000", 96, 0),
		new Codec("PCMU/8000", 32, 0),
		new Codec("PCMA/8000", 64, 0),
		new Codec("GSM/8000", 16, 0),
		new Codec("speex/16000", 9, 0),
		new Codec("speex/8000", 8, 0),
		new Codec("iLBC/8000", 4, 0),
		new Codec("H264/90000", 3, 1),
		new Codec("H263-1998/90000", 2, 1),
		new Codec("H263/90000", 1, 1) };
	
	protected SipCodecs() {

	}

	@Override
	public final void detach() {
		super.detach();
	}

	@Override
	public final void applyCodec(Codec codec) {
		try {
			SipServiceManager.getSipService().setCodecPriority(codec.getName(), codec.getPriority());
		} catch (Exception e) { 
		}
	}

	@Override
	public final void attach(SipManager manager) {
		super.attach(manager);
	}

	@Override
	public final void applyCodecs() {
		SettingsStore settings = VippieApplication.getSettings().getSettingsStore();
		for (Codec codec : codecs) {

			boolean enabled = false;
			if (!codec.isVideo()) {
				// The key is the codec name with slashes and dashes turned into underscores, e.g.
				// "G722/16000" reads settings_key_G722_16000. Video codecs are always disabled,
				// and a missing or non-true setting disables an audio codec.
				Setting setting = settings.getSetting(("settings_key_" + codec.getName()).replace("/", "_").replace("-", "_"));
				if (setting != null && setting.getBoolean()) {
					enabled = true;
				}
			}
			codec.setEnabled(enabled);
		}
		super.applyCodecs();
	}

	@Override
	public final Codec[] getCodecs() {
		return codecs;
	}
}
