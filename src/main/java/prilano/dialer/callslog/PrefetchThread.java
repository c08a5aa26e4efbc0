/*
 * Resolves the contact of each entry in the adapter's current array on a background thread, so
 * getView finds lookups already done.
 */
package prilano.dialer.callslog;

import com.jalvatra.calllog.CallLogEntry;

final class PrefetchThread extends Thread {

	final CallLogAdapter adapter;

	PrefetchThread(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		for (CallLogEntry call : adapter.calls)
			CallLogAdapter.resolveContact(call);
	}
}
