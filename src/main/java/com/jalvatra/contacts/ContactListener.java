/*
 * Callback with no arguments, signalling only that contacts changed.
 */
package com.jalvatra.contacts;

public interface ContactListener {

	void onContactsChanged();
}
