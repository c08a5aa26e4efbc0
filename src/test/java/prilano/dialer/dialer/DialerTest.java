package prilano.dialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import prilano.dialer.Host;
import prilano.dialer.Main;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.callslog.CallsLogActivity;
import prilano.dialer.contacts.ContactsActivity;
import prilano.dialer.messages.MsgThreadsActivity;
import prilano.dialer.service.SipService;
import prilano.dialer.service.xmpp.core.XmppService;
import prilano.dialer.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	private static String text(DialerActivity dialer, int id) {
		return ((TextView) dialer.findViewById(id)).getText().toString();
	}

	private static android.widget.ListView shown(DialerActivity dialer, final int count) throws Exception {
		final android.widget.ListView list = (android.widget.ListView) dialer.findViewById(R.id.contacts_list_contacts);
		assertTrue(Host.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, 5000));
		return list;
	}

	@Test
	public void launcherIntentOpensTheDialerAndTheFirstRunShowsTheSplash() {
		// No account is set in this test, so this run counts as the first one. The launcher intent
		// opens Main, which starts the dialer.
		Robolectric.buildActivity(Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(DialerActivity.class, next).setup();
		boolean splash = false;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// Any one of the activities the dialer starts may be the splash.
			splash |= next.getComponent().getClassName().equals(SplashActivity.class.getName());
		}
		assertTrue(splash);
	}

	@Test
	public void dialerShowsItsPartsAndTheStatusFollowsRegistration() throws Exception {
		Host.account();
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		for (int id : new int[] { R.id.dialpad_status_bar, R.id.dialer_dialpad, R.id.dialer_contacts, R.id.dialer_bottom_bar }) {
			assertEquals(View.VISIBLE, dialer.findViewById(id).getVisibility());
		}
		Host.idle(100);
		assertEquals(dialer.getString(R.string.account_registered), text(dialer, R.id.status_register));
		// Host.account sets user 1001. The new user name 1002 only shows after the settings screen
		// pauses.
		assertEquals(dialer.getString(R.string.msg_account_state) + ": 1001, unpaid", text(dialer, R.id.status_account));
		Host.settings("settings_key_user_name", "1002");
		Robolectric.buildActivity(prilano.dialer.settings.SettingsActivity.class).setup().pause();
		Host.idle(100);
		assertEquals(dialer.getString(R.string.msg_account_state) + ": 1002, unpaid", text(dialer, R.id.status_account));

		VippieApplication.getSipManager().unregister();
		Host.idle(100);
		assertEquals(dialer.getString(R.string.account_not_registered), text(dialer, R.id.status_register));
	}

	@Test
	public void menuOpensTheScreensAndQuitStopsSipAndXmpp() throws Exception {
		Host.account();
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Host.idle(100);
		Class<?>[] screens = { ContactsActivity.class, CallsLogActivity.class, MsgThreadsActivity.class, SettingsActivity.class };
		// These item ids must be in the same order as the screens above.
		int[] items = { R.id.dialer_menu_contacts, R.id.dialer_menu_callslog, R.id.dialer_menu_messages, R.id.dialer_menu_preferences };
		for (int i = 0; i < items.length; i++) {
			shadowOf(dialer).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
		}

		shadowOf(dialer).clickMenuItem(R.id.dialer_menu_quit);
		Host.idle(100);
		// Host.stopped must list exactly the SIP service and then the XMPP service, in that order.
		Host.startServices();
		assertTrue(dialer.isFinishing());
		assertFalse(VippieApplication.getSipManager().isStarted());
		assertTrue(PJSIPWrapper.received.toString().contains("removeAccount"));
		assertEquals("[" + SipService.class.getName() + ", " + XmppService.class.getName() + "]", Host.stopped.toString());
	}

	@Test
	public void digitsTypedOnTheDialpadFilterTheContacts() throws Exception {
		Host.account();
		Host.addressBook.add("Alice Smith", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "5551001");
		Host.addressBook.add("Bob Jones", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "5552002");
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		android.widget.ListView list = shown(dialer, 2);
		// 5552 matches Bob's 5552002 only. Alice's 5551001 differs at the fourth digit.
		for (int key : new int[] { R.id.dialpad_btn_5, R.id.dialpad_btn_5, R.id.dialpad_btn_5, R.id.dialpad_btn_2 }) {
			Host.tap(dialer, key);
		}
		shown(dialer, 1);
		assertEquals("Bob Jones", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contacts_row_name)).getText().toString());
	}

	@Test
	public void addContactOnALoggedNumberOpensTheInsertFlow() throws Exception {
		Host.account();
		// This number is in no contact, so the list shows only this log entry.
		VippieApplication.getCallLog().addCall(com.jalvatra.sip.SipUri.parse("5559999"), 0, 10, new java.util.Date(1000));
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		shown(dialer, 1);
		// Context item 2 on that entry opens the contact screen for editing.
		dialer.onMenuItemSelected(0, Host.contextItem(2, 0));
		Intent next = shadowOf(dialer).getNextStartedActivity();
		assertEquals(prilano.dialer.contacts.ContactInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_EDIT, next.getAction());
	}

	@Test
	public void tipDialogCanBeTurnedOff() {
		Host.account();
		Host.settings("settings_key_g3_show_tip", "true", "settings_key_tip_text_string", "Hold 1 for voicemail");
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("Hold 1 for voicemail", ((TextView) tip.findViewById(R.id.tip_dialog_tip_text)).getText().toString());
		tip.findViewById(R.id.tip_dialog_dont_show_button).performClick();
		assertFalse(tip.isShowing());
		// Reloaded so that the check reads the value stored by the button, not the copy already in
		// memory.
		VippieApplication.reloadSettings();
		assertFalse(VippieApplication.getSettings().isTipShown());
	}

	@Test
	public void bootStartsSipWhenAutoStartIsOn() {
		Host.account();
		// Relies on the account settings from Host.account for the start at boot.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle(100);
		assertTrue(VippieApplication.getSipManager().isRegistered());
	}
}
