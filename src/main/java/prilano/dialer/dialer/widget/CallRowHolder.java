/*
 * Caches the four views found when a row is inflated, kept as the row's tag so a recycled row
 * needs no further lookups.
 */
package prilano.dialer.dialer.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CallRowHolder {

	public TextView numberText;
	public TextView stateText;
	public ImageView iconView;
	public CheckBox checkBox;

	final CallListAdapter adapter;

	CallRowHolder(final CallListAdapter adapter) {
		this.adapter = adapter;
	}

}
