/*
 * Holds the six views of one call log row. getView keeps it as the row's tag, so recycled rows
 * skip findViewById.
 */
package prilano.dialer.callslog;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	public TextView name;
	public TextView number;
	public ImageView icon;
	public ImageView callButton;
	public TextView date;
	public TextView time;
	final CallLogAdapter adapter;

	ViewHolder(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

}
