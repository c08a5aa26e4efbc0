/*
 * Copies a row checkbox's checked state into its call entry's selected flag, so the choice
 * survives when the adapter rebinds or recycles the row.
 */
package prilano.dialer.dialer.widget;

import android.widget.CompoundButton;

final class CallCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CallListAdapter owner;
	final CallEntry call;

	CallCheckListener(final CallListAdapter owner, final CallEntry call) {
		this.owner = owner;
		this.call = call;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		call.selected = isChecked;
	}

}
