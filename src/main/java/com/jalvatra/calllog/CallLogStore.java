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
	 * Builds an entry from the caller URI, status, type and start time.
	 */
	void addCall(SipUri from, int status, int type, Date start);
	
	void deleteEntriesFor(final String calledAddress);
	void deleteEntriesByType(final int type, final String address);
	
	void addListener(final CallLogListener listener);
	void removeListener(final CallLogListener listener);
}
