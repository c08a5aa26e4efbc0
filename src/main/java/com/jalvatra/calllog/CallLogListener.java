/*
 * Callback with no arguments, signalling only that the call log changed.
 */
package com.jalvatra.calllog;

public interface CallLogListener {

	void onCallLogChanged();
}
