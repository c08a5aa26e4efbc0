/*
 * Maps the touch events of one group's buttons to press, release and cancel. Returning false
 * leaves the event to the button's own handling, so clicks and long clicks still fire.
 */
package prilano.dialer.widget;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
	final ButtonGroupView group;

	ButtonTouchListener(final ButtonGroupView group) {
		this.group = group;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		final Button button = (Button)v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			button.press();
			break;
		case MotionEvent.ACTION_UP:
			group.onButtonReleased(button);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			button.cancel();
			break;
		}
		return false;
	}
}
