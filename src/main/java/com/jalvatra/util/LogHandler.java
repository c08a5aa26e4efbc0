/*
 * Receives the messages Log2 forwards, at info or error level, optionally with a throwable.
 */
package com.jalvatra.util;

public interface LogHandler {
	public abstract void info(String msg);

	public abstract void info(String msg, Throwable exc);

	public abstract void error(String msg);

	public abstract void error(String msg, Throwable exc);
}
