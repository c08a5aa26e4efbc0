/*
 * Registration handler that runs two initialization steps on the first status seen after a reset,
 * then passes each status to the base handler.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.RegistrationStatus;
import com.jalvatra.sip.SipManager;

/**
 * 
 * Handles Sip initialization.
 *
 */
public final class SipInitListener extends com.jalvatra.sip.RegistrationHandler
{
	private boolean initialized;

	@Override
	public final void reset() {
		initialized = false;

		super.reset();
	}

	@Override
	protected final void onStatus(RegistrationStatus status) {
		// Runs both steps only on the first call after a reset.
		if(!initialized) {
			try {
				firstInitStep();
			} catch(Exception e) {
			}

			try {
				secondInitStep();
			} catch(Exception e) {
			}
		}

		// Set whether or not the steps threw, so they are not run again until reset is called.
		initialized = true;

		super.onStatus(status);
	}

	@Override
	protected final void attach(SipManager manager) {
		super.attach(manager);
	}
}
