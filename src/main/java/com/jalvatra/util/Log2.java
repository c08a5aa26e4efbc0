/*
 * Static front for logging that passes each info or error message, with or without a throwable, to
 * the one LogHandler given to setHandler; with no handler set, every message is dropped.
 */
package com.jalvatra.util;

public final class Log2 {

	private static LogHandler h;

	public static final void setHandler(LogHandler h) {
		Log2.h = h;
	}

	public static final void info(String msg) {
		if (h != null)
			h.info(msg);
	}

	public static final void info(String msg, Throwable exc) {
		if (h != null)
			h.info(msg, exc);
	}

	public static final void error(String msg) {
		if (h != null)
			h.error(msg);
	}

	public static final void error(String msg, Throwable exc) {
		if (h != null)
			h.error(msg, exc);
	}
}
