package prilano.dialer.sip;

import com.jalvatra.sip.SipBuddy;

/**
 * 
 * Presence information for a single URI.
 *
 */
final class PresenceInfo extends SipBuddy {
	@Override
	protected final void a(int mode) {
		super.a(mode);
	}

	@Override
	protected final void a(String extendedMode) {
		super.a(extendedMode);
	}
}
