package prilano.dialer.callslog;

import android.view.View;

import com.jalvatra.calllog.CallLogEntry;

/**
 * Binds one entry to its row button, so a click opens that entry's details through the adapter.
 */
final class DeleteClickListener implements View.OnClickListener {

	final CallLogEntry call;
	final CallLogAdapter adapter;

	DeleteClickListener(CallLogAdapter adapter, CallLogEntry call) {
		this.adapter = adapter;
		this.call = call;
	}

	@Override
	public final void onClick(View v) {
		adapter.openDetails(call);
	}

}
