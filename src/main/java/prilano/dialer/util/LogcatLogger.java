/*
 * Sends the log handler's messages to Android logcat under one fixed tag. Info messages go out at
 * warning level and errors at error level.
 */
package prilano.dialer.util;

import android.util.Log;

import com.jalvatra.util.LogHandler;

public final class LogcatLogger implements LogHandler {

	@Override
	public final void info(final String msg) {
		Log.w("Vippie", msg);
	}
	@Override
	public final void info(final String msg, final Throwable t) {
		Log.w("Vippie", msg, t);
	}

	@Override
	public final void error(final String msg) {
		Log.e("Vippie", msg);
	}
	@Override
	public final void error(final String msg, final Throwable t) {
		Log.e("Vippie", msg, t);
	}
}
