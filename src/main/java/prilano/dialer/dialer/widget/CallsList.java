/*
 * Shows the current calls in a ListView and tracks which of them are selected. Callers add and
 * remove calls, then call refresh so the adapter, which shares the same calls list, redraws;
 * adding and removing do not redraw on their own. Row taps go through CallsListItemClickListener
 * to the select listener. The adapter exists only between onFinishInflate and detach, so refresh
 * works only in that window.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvatra.sip.SipCall;

import prilano.dialer.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CallsList extends LinearLayout {
	private ListView listView;
	private CallListAdapter adapter;
	CallSelectListener selectListener;
	/**
	 * Raw list of CallEntry, shared with the adapter and the click listener; its order is the row
	 * order.
	 */
	List calls;
	
	public CallsList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.calling_calls_list, this);
		this.calls = new LinkedList();
	}
	
	public final int getCallCount() {
		return calls.size();
	}
	
	/**
	 * Compares by reference and removes only the first matching entry. If none matches,
	 * remove(null) is called, which removes nothing as long as the list holds no null.
	 */
	public final void removeCall(final SipCall sipCall) {
		CallEntry foundEntry;
		final Iterator iterator = calls.iterator();
		do {
			if (!iterator.hasNext()) {
				foundEntry = null;
				break;
			}
			foundEntry = (CallEntry)iterator.next();
		}
		while (foundEntry.call != sipCall);
		calls.remove(foundEntry);
	}
	
    public final void setSelectListener(final CallSelectListener callSelectListener) {
        this.selectListener = callSelectListener;
    }
    
    /**
     * Needs the adapter built in onFinishInflate; after detach the adapter field is null.
     */
    public final void refresh() {
        this.adapter.notifyDataSetChanged();
    }
    
    public final void addCall(final SipCall call) {
        // Duplicates are not checked, so a call added twice gets two rows.
        this.calls.add(new CallEntry(this, call));
    }
    
    /**
     * Returns the SipCall objects, not the entries, in row order.
     */
    public final List getSelectedCalls() {
        final List list = new LinkedList();
        for (final CallEntry next : (List<CallEntry>) this.calls) {
            if (next.selected) {
                list.add(next.call);
            }
        }
        return list;
    }
    
    /**
     * Counts with the same test as getSelectedCalls, so the two results match in size.
     */
    public final int getSelectedCount() {
        int n = 0;
        final Iterator<CallEntry> iterator = this.calls.iterator();
        while (true) {
            final Iterator<CallEntry> iterator2 = iterator;
            if (!iterator2.hasNext()) {
                break;
            }
            if (iterator2.next().selected) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Keeps only selected calls whose isActive returns true.
     */
    public final List getSelectedConnectedCalls() {
        final List list = new LinkedList();
        for (final CallEntry next : (List<CallEntry>) this.calls) {
            if (next.selected && next.call.isActive()) {
                list.add(next.call);
            }
        }
        return list;
    }
    
    /**
     * Uses the same test as getSelectedConnectedCalls.
     */
    public final int getSelectedConnectedCount() {
        int n = 0;
        final Iterator<CallEntry> iterator = this.calls.iterator();
        while (true) {
            final Iterator<CallEntry> iterator2 = iterator;
            if (!iterator2.hasNext()) {
                break;
            }
            final CallEntry callEntry = iterator2.next();
            if (callEntry.selected && callEntry.call.isActive()) {
                ++n;
            }
        }
        return n;
    }
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.listView = (ListView)this.findViewById(R.id.calls_list_list);
        // The adapter gets the same list object, so changes made through addCall and removeCall
        // show after refresh.
        this.adapter = new CallsListAdapter(this, this.getContext(), this.calls);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new CallsListItemClickListener(this));
    }
    
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.listView.setOnItemClickListener(null);
        // The list view is unhooked from the adapter before the adapter releases its context and
        // is dropped.
        this.listView.setAdapter(null);
        this.listView = null;
        if (this.adapter != null) {
            this.adapter.releaseContext();
            this.adapter = null;
        }
    }
}
