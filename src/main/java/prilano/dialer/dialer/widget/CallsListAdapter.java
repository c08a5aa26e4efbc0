/*
 * List adapter over a CallsList's entries that also keeps a reference to its owning list.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;

import java.util.List;

final class CallsListAdapter extends CallListAdapter {
	final CallsList owner;

	CallsListAdapter(final CallsList owner, final Context context, final List calls) {
		super(context, calls);
		this.owner = owner;
	}
}
