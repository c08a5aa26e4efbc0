package prilano.dialer.dialer.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prilano.dialer.R;

/**
 * The app is a plain Application, so the test runs without the dialer's own application setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialpadTest {

	/**
	 * A view only reports a click after an up event follows a down event, so both are sent, at the
	 * same point and time.
	 */
	private static void tap(View button) {
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void keysTypeIntoTheNumberAndBackspaceDeletes() {
		Context context = RuntimeEnvironment.getApplication();
		Dialpad dialpad = new Dialpad(context, null);
		TextView number = (TextView) dialpad.findViewById(R.id.dialpad_number);

		tap(dialpad.findViewById(R.id.dialpad_btn_1));
		tap(dialpad.findViewById(R.id.dialpad_btn_0));
		tap(dialpad.findViewById(R.id.dialpad_btn_ast));
		tap(dialpad.findViewById(R.id.dialpad_btn_hash));
		assertEquals("10*#", dialpad.getNumber());

		// Backspace removes only the last character, so "10*#" becomes "10*".
		tap(dialpad.findViewById(R.id.dialpad_btn_bckspace));
		assertEquals("10*", number.getText().toString());
		dialpad.clearNumber();
		assertEquals("", dialpad.getNumber());
	}

	@Test
	public void ringbackKeepsItsPinnedId() {
		// Both literals are the same value (0x7f04000c is 2130968588), so changing the pinned id
		// means changing both.
		assertEquals(0x7f04000c, R.raw.ringback);
		assertEquals(2130968588, R.raw.ringback);
	}
}
