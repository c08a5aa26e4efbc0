/*
 * Backs a list of call rows in which each position holds a CallEntry wrapping a SipCall. getView
 * inflates a row or reuses one, caching its views in a CallRowHolder stored as the view's tag. It
 * then fills the row with a label, a state string and an icon from the call, plus a checkbox bound
 * to the entry's selected flag. The label colour shows whether the call is the SIP manager's
 * active call. getView reads colours through the context, so it must not run after releaseContext
 * has cleared it.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipCall;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

import java.util.List;

public abstract class CallListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List calls;
	private Context context;

	public CallListAdapter(final Context context, final List calls) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.calls = calls;
	}

	@Override
	public int getCount() {
		return calls.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself rather than the entry, so anyone needing the entry reads the
		// list directly, as getView does.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Builds the label recursively. A conference yields its members' labels joined by newlines, so
	 * members shown as A and B give "A\nB". A plain call uses the remote display name, or the user
	 * part when the name is null.
	 */
	private String describeCall(SipCall call) {
		String number = "";
		if (call instanceof SipConference) {
			SipConference conference = (SipConference) call;
			int len = conference.getCallCount();
			for (int i = 0; i < len; i++) {
				number += describeCall(conference.getCall(i));
				if (i < len - 1) {
					number += "\n";
				}
			}
		} else {
			number = (call).getRemoteUri().getDisplayName();
			if (number == null)
				number = (call).getRemoteUri().getUser();
		}
		return number;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final CallEntry entry = (CallEntry) calls.get(position);
		CallRowHolder holder;

		/* create a new view of my layout and inflate it in the row */
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calling_calls_list_row, null);
			holder = new CallRowHolder(this);
			holder.numberText = (TextView) convertView.findViewById(R.id.calls_list_row_number);
			holder.stateText = (TextView) convertView.findViewById(R.id.calls_list_row_state);
			holder.iconView = (ImageView) convertView.findViewById(R.id.calls_list_row_icon);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.calls_list_row_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (CallRowHolder) convertView.getTag();
		}

		holder.numberText.setText(describeCall(entry.call));
		holder.numberText.setTextColor((entry.call == VippieApplication.getSipManager().getCalls().getActiveCall()) ? context.getResources().getColor(
        							R.color.calling_info_active) : context.getResources().getColor(R.color.calling_info_held));

		holder.stateText.setText(getCallStateResource(entry.call));

		holder.iconView.setImageResource(getCallIconResource(entry.call));

		// The selection checkbox shows only when more than one call is listed.
		holder.checkBox.setVisibility(calls.size() > 1 ? View.VISIBLE : View.GONE);
		// The old listener is detached first, so restoring the stored state on a recycled row
		// cannot fire the previous entry's listener and overwrite that entry's flag.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(entry.selected);
		holder.checkBox.setOnCheckedChangeListener(new CallCheckListener(this, entry));

		return convertView;
	}

	public final void releaseContext() {
		context = null;
	}

	/**
	 * Maps the numeric state to a string resource: 0 and 2 read as dialing, 1 as incoming and 3 as
	 * ringing. State 4 reads as held, remotely held or active, and 5 as disconnected. Any other
	 * state returns 0.
	 */
	private static int getCallStateResource(final SipCall call) {
		int id = 0;
		switch (call.getState()) {
			case 0:
			case 2:
				id = R.string.call_state_dialing;
				break;
			case 3:
				id = R.string.call_state_ringing;
				break;
			case 1:
				id = R.string.call_state_incoming;
				break;
			case 4:
				if (call.isOnHold())
					id = R.string.call_state_hold;
				else if (call.isRemoteHold())
					id = R.string.call_state_remote_hold;
				else
					id = R.string.call_state_active;
				break;
			case 5:
				id = R.string.call_state_disconnected;
				break;
		}
		return id;
	}

	/**
	 * Follows the same states as the text mapping, but state 0 and any unlisted state return 0
	 * here, so no icon resource is picked for them.
	 */
	private static int getCallIconResource(final SipCall call) {
		int id = 0;
		switch (call.getState()) {
			case 2:
				id = R.drawable.ic_list_outgoing;
				break;
			case 3:
				id = R.drawable.ic_list_outgoing;
				break;
			case 1:
				id = R.drawable.ic_list_incoming;
				break;
			case 4:
				if (call.hasVideo())
					id = R.drawable.ic_list_incall_video;
				else
					id = R.drawable.ic_list_incall;
				break;
			case 5:
				id = R.drawable.ic_list_hang;
				break;
		}
		return id;
	}

}
