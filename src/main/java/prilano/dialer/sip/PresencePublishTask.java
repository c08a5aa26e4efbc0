package prilano.dialer.sip;

/**
 * 
 * Task for presence publishing.
 *
 */
final class PresencePublishTask implements Runnable {
	private int status;

	private String statusText;

	/**
	 * Creates new task with provided parameters.
	 */
	public PresencePublishTask(int status, String statusText) {
		this.status = status;
		this.statusText = statusText;
	}

	/**
	 * Runs task - will publish presence on sip stack.
	 */
	@Override
	public final void run() {
		// A null service, before connection or after stop, or a remote error only loses this
		// publish. The executor thread keeps running.
		try {
			SipServiceManager.getSipService().
					publishPresence(status, statusText);
		} catch(Exception e) {
		}
	}
}
