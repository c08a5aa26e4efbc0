package prilano.dialer.sip;

import com.jalvatra.sip.al;
import com.jalvatra.sip.x;

/**
 * 
 * Handles Sip initialization.
 *
 */
public final class SipInitListener extends com.jalvatra.sip.j
{
	private boolean initialized;

	@Override
	protected final void a() {
		initialized = false;

		super.a();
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
	protected final void a(x manager) {
		super.a(manager);
	}
}
