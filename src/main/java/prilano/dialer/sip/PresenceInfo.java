/*
 * Presence entry for one URI. Overriding the two protected setters here makes them callable from
 * PresenceManager in this package.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.SipBuddy;

/**
 * 
 * Presence information for a single URI.
 *
 */
final class PresenceInfo extends SipBuddy {
	@Override
	protected final void setStatus(int mode) {
		super.setStatus(mode);
	}

	@Override
	protected final void setStatusText(String extendedMode) {
		super.setStatusText(extendedMode);
	}
}
