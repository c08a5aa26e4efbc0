/*
 * Turns a row tap into a CallSelectListener callback carrying that row's call.
 */
package prilano.dialer.dialer.widget;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.sip.SipCall;

final class CallsListItemClickListener implements AdapterView.OnItemClickListener {
	final CallsList list;

	CallsListItemClickListener(final CallsList list) {
		this.list = list;
	}

	@Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        // The row position indexes the calls list directly, so the adapter's rows must follow the
        // list's order one to one; nothing is reported when no listener is set.
        final CallEntry foundEntry = (CallEntry) this.list.calls.get(n);
        if (this.list.selectListener != null) {
        	final CallSelectListener callSelectListener = this.list.selectListener;
        	final SipCall sipCall = foundEntry.call;
        	this.list.calls.size();
        	callSelectListener.onCallSelected(sipCall);
        }
    }
}
