/*
 * Callback for video starting and for a session becoming ready, given a description and a code.
 */
package prilano.dialer.dialer.widget;

public interface VideoEventListener {
	void onStarted();
	void onSessionReady(final String description, final int code);
}
