/*
 * Executor task that answers an incoming presence subscription; the URI is wrapped in angle
 * brackets and any service failure is ignored.
 */
package prilano.dialer.sip;

/**
 * 
 * Provides task for subscription response.
 *
 */
final class SubscriptionResponseTask implements Runnable {
	private String uri;

	private boolean allowing;

	public SubscriptionResponseTask(String uri, boolean allowing) {
		this.uri = uri;
		this.allowing = allowing;
	}

	@Override
	public final void run() {
		try {
			SipServiceManager.getSipService().respondPresenceSubscription(
					String.format("<%s>", uri), 
					allowing
					);
		} catch(Exception e) {
		}
	}
}
