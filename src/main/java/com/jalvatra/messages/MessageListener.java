/*
 * Callbacks for a store-wide change of one type, or for a change to a single message.
 */
package com.jalvatra.messages;

public interface MessageListener {

	void onStoreChanged(final int type);
	void onMessageChanged(final Message2 message);
}
