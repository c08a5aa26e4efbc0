package com.jalvatra.calllog;

import com.jalvatra.sip.SipUri;

import java.util.Date;

/**
 * Storage for call log entries, with listeners told when it changes.
 */
public interface CallLogStore {
	
	CallLogEntry[] getEntries();
	CallLogEntry[] getEntriesFor(final String calledAddress);
	CallLogEntry[] getEntriesByType(final int type, final String address);
	
	void deleteEntry(final CallLogEntry entry);
	/**
	 * Builds an entry from the peer's URI, the direction (0 incoming, 1 outgoing, 2 missed), the
	 * duration in seconds and the start time.
	 */
	void addCall(SipUri user, int direction, int duration, Date date);
	
	void deleteEntriesFor(final String calledAddress);
	void deleteEntriesByType(final int type, final String address);
	
	void addListener(final CallLogListener listener);
	void removeListener(final CallLogListener listener);
}
