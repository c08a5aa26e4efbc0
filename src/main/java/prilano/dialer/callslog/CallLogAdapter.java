/*
 * Turns an array of call log entries into list rows that show a name, a direction icon, a duration
 * or a number, and a day and time. setCalls stores the array, starts a PrefetchThread that
 * resolves each entry's contact in the background, and refreshes the list. getView also resolves
 * the contact for its own row, and resolveContact locks on the entry so the two threads never look
 * up the same entry at once. Subclasses supply openDetails, which each row's button calls with
 * that row's entry.
 */
package prilano.dialer.callslog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.contacts.Contact;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class CallLogAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final boolean showCallButton;
	private final boolean showDuration;
	private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private final DateFormat durationFormat = new SimpleDateFormat("mm:ss");
	{
		// a duration, not a time of day: no time zone shift
		durationFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
	}
	private final Context context;
	/**
	 * Package-private so PrefetchThread can walk it. Null means an empty list.
	 */
	CallLogEntry[] calls;

	public CallLogAdapter(Context context, boolean showCallButton, boolean showDuration) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showCallButton = showCallButton;
		this.showDuration = showDuration;
	}

	static void resolveContact(CallLogEntry call) {
		synchronized (call) {
			if (call.getData() == null) {
				// retrieve the call name from the Phonebook contact

				Object contact = VippieApplication.getContactManager().findByNumber(call.getAddress(), true);
				// A plain Object marks an entry as looked up with no match, so later calls skip
				// the search. getView then finds no Contact and shows the default name.
				call.setData(contact == null ? new Object() : contact);
			}
		}
	}

	public final void setCalls(CallLogEntry[] calls) {
		this.calls = calls;
		if (this.calls != null) {
			// start a prefetch thread
			PrefetchThread thread = new PrefetchThread(this);
			// Minimum priority keeps the lookups behind UI work. Each setCalls call with a
			// non-null array starts a new thread.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null array means the list asks for no position, so getItem, getItemId
		// and getView need no null check.
		return calls != null ? calls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return calls[position];
	}

	@Override
	public long getItemId(int position) {
		return calls[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogEntry call = calls[position];

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.callslog_list_row, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.calllog_row_icon);
			holder.name = (TextView)convertView.findViewById(R.id.calllog_row_name);
			holder.number = (TextView)convertView.findViewById(R.id.calllog_row_number);
			holder.date = (TextView)convertView.findViewById(R.id.calllog_row_date_day);
			holder.time = (TextView)convertView.findViewById(R.id.calllog_row_date_time);
			holder.callButton = (ImageView)convertView.findViewById(R.id.callog_row_button);
			// The flag is fixed for each adapter, so hiding the button once, when the row is
			// inflated, holds for every reuse of that row.
			if (!showCallButton)
				holder.callButton.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// This covers rows shown before the prefetch thread reaches them. An entry that is already
		// resolved returns without a lookup.
		resolveContact(call);

		holder.name.setText(VippieApplication.resolveDisplayName(call.getData() instanceof Contact ? (Contact)call.getData() : null, context.getString(R.string.contact_name_default)));
		holder.icon.setImageResource(getIconResource(call.getType()));
		// Duration is in seconds and is turned into milliseconds for the mm:ss format. For
		// example, 125 s becomes 125000 ms and shows 02:05. A duration of zero leaves the text
		// empty.
		if (showDuration)
			holder.number.setText(call.getDuration() != 0 ? durationFormat.format(new Date(call.getDuration() * 1000L)) : null);
		else
			holder.number.setText(call.getAddress());
		// Today is read again on every bind, so a row redrawn on a later day compares against the
		// new date.
		Date today = Calendar.getInstance().getTime();
		Date d = call.getDate();
		// Year, month and day of the month must all match for "today".
		holder.date.setText(d.getYear() == today.getYear() && d.getMonth() == today.getMonth()
				&& d.getDate() == today.getDate() ? context.getResources().getString(R.string.date_today) : dayFormat
				.format(call.getDate()));
		holder.time.setText(timeFormat.format(call.getDate()));

		// The row button opens the entry's number log through openDetails.
		holder.callButton.setOnClickListener(new DeleteClickListener(this, call));
		return convertView;
	}

	// 0 = incoming, 1 = outgoing, 2 = missed
	private int getIconResource(int direction) {

		switch (direction) {
			case 0 :
				return R.drawable.ic_list_incoming_call;
			case 2 :
				return R.drawable.ic_list_missed_call;
			case 1 :
				return R.drawable.ic_list_outgoing_call;
			default :
				break;
		}

		return 0;
	}

	/**
	 * Called from each row's button with that row's entry. The subclass decides what to open.
	 */
	public abstract void openDetails(CallLogEntry call);

}
