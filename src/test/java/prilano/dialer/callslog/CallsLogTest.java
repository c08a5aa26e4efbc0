package prilano.dialer.callslog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipUri;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import prilano.dialer.Host;
import prilano.dialer.VippieApplication;
import prilano.dialer.messages.MessagesActivity;

@RunWith(RobolectricTestRunner.class)
public class CallsLogTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
		CallLogStore log = VippieApplication.getCallLog();
		// The seeded entries have types 0, 1 and 2, one of each. The two for 2000 last 65 + 30 =
		// 95 seconds, shown as 00:01:35 below.
		log.addCall(SipUri.parse("2000"), 0, 65, new Date(1000));
		log.addCall(SipUri.parse("2000"), 1, 30, new Date(2000));
		log.addCall(SipUri.parse("3000"), 2, 0, new Date(3000));
		VippieApplication.startSip();
		Host.idle(100);
	}

	/**
	 * Waits up to 5000 ms for the adapter to reach count rows, because the list fills after setup.
	 */
	private static CallsLogActivity shown(final CallsLogActivity screen, final int count) throws Exception {
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getListAdapter() != null && screen.getListAdapter().getCount() == count;
			}
		}, 5000));
		return screen;
	}

	private static void pick(int item) {
		// Clicks a row of the most recent dialog. The row view itself is not needed, so null is
		// passed.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
	}

	@Test
	public void viewsFilterByDirectionAndByNumber() throws Exception {
		CallsLogActivity screen = shown(Robolectric.buildActivity(CallsLogActivity.class).setup().get(), 3);
		shadowOf(screen).clickMenuItem(0);
		// There is one entry of each type, so each choice in the filter dialog leaves exactly one
		// row.
		pick(3);
		shown(screen, 1);
		shadowOf(screen).clickMenuItem(0);
		pick(1);
		shown(screen, 1);

		CallsLogActivity number = Robolectric.buildActivity(CallsLogActivity.class,
				new Intent(app, CallsLogActivity.class).putExtra("EXTRA_NUMBER", "2000")).setup().get();
		shown(number, 2);
		shadowOf(number).clickMenuItem(1);
		assertEquals("00:01:35", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void onlyTodaysCallsAreDatedToday() throws Exception {
		// Clears the seeded entries so that only the two calls added below are listed.
		VippieApplication.getCallLog().deleteEntriesFor(null);
		VippieApplication.getCallLog().addCall(SipUri.parse("4000"), 1, 10, new Date());
		// One week before now, which is never today whatever the time of day.
		VippieApplication.getCallLog().addCall(SipUri.parse("5000"), 1, 10, new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
		CallsLogActivity screen = shown(Robolectric.buildActivity(CallsLogActivity.class).setup().get(), 2);
		String today = screen.getString(prilano.dialer.R.string.date_today);
		android.widget.ListView list = screen.getListView();
		for (int i = 0; i < 2; i++) {
			com.jalvatra.calllog.CallLogEntry entry = (com.jalvatra.calllog.CallLogEntry) list.getAdapter().getItem(i);
			String day = ((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(prilano.dialer.R.id.calllog_row_date_day)).getText().toString();
			// The address is the failure message, so a failing row names itself.
			assertEquals(entry.getAddress(), "4000".equals(entry.getAddress()), today.equals(day));
		}
	}

	@Test
	public void entryIsCalledBackOrMessaged() throws Exception {
		CallsLogActivity screen = shown(Robolectric.buildActivity(CallsLogActivity.class).setup().get(), 3);
		// Assumes a 2000 entry is listed at position 0 or 1.
		int position = "2000".equals(((com.jalvatra.calllog.CallLogEntry) screen.getListAdapter().getItem(0)).getAddress()) ? 0 : 1;
		screen.onMenuItemSelected(0, Host.contextItem(3, position));
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:2000@sip.example.com 0.*"));

		screen.onMenuItemSelected(0, Host.contextItem(4, position));
		Intent chat = shadowOf(app).getNextStartedActivity();
		// Other activities may have been started first, so skip ahead to the chat screen.
		while (chat != null && !MessagesActivity.class.getName().equals(chat.getComponent().getClassName())) {
			chat = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("2000", chat.getStringExtra("EXTRA_ADDRESS"));
	}

	@Test
	public void entriesAreDeletedOneByOneOrAllAfterTheConfirmation() throws Exception {
		CallsLogActivity screen = Robolectric.buildActivity(CallsLogActivity.class,
				new Intent(app, CallsLogActivity.class).putExtra("EXTRA_NUMBER", "2000")).setup().get();
		shown(screen, 2);
		// Deleting one of the two 2000 entries leaves one. The full list then shows that entry and
		// the 3000 one.
		screen.onMenuItemSelected(0, Host.contextItem(2, 0));
		shown(screen, 1);

		CallsLogActivity all = shown(Robolectric.buildActivity(CallsLogActivity.class).setup().get(), 2);
		// Nothing is deleted until the positive button of the confirmation is pressed.
		shadowOf(all).clickMenuItem(2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown(all, 0);
		assertEquals(0, VippieApplication.getCallLog().getEntriesFor(null).length);
	}
}
