package prilano.dialer.sip;

import com.jalvatra.sip.al;
import com.jalvatra.sip.SipManager;

/**
 * 
 * Handles Sip initialization.
 *
 */
public final class SipInitListener extends com.jalvatra.sip.j
{
	private boolean initialized;

	@Override
	public final void reset() {
		initialized = false;

		super.reset();
	}

	@Override
	protected final void a(al status) {
		// Runs both steps only on the first call after a reset.
		if(!initialized) {
			try {
				b();
			} catch(Exception e) {
			}

			try {
				c();
			} catch(Exception e) {
			}
		}

		initialized = true;

		super.a(status);
	}

	@Override
	protected final void a(SipManager manager) {
		super.a(manager);
	}
}
