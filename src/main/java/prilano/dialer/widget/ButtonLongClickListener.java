/*
 * Forwards a long click to the group; the returned value tells Android whether the long click was
 * consumed.
 */
package prilano.dialer.widget;

import android.view.View;

final class ButtonLongClickListener implements View.OnLongClickListener {
	final ButtonGroupView group;

	ButtonLongClickListener(final ButtonGroupView group) {
		this.group = group;
	}

	@Override
	public final boolean onLongClick(final View v) {
		return group.onButtonLongPress((Button)v);
	}
}
