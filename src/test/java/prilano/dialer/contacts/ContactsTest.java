package prilano.dialer.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private Application app;
	private long alice;
	private long bob;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
		// Alice has one number and Bob has two. The ids are kept to look the contacts up again
		// later.
		alice = Host.addressBook.add("Alice Smith", Phone.TYPE_MOBILE, "5551001");
		bob = Host.addressBook.add("Bob Jones", Phone.TYPE_HOME, "5552002", Phone.TYPE_WORK, "5552003");
		VippieApplication.startSip();
		VippieApplication.startXmpp();
		Host.startServices();
		Host.idle(100);
	}

	/**
	 * Waits up to 5000 ms for the list to reach count rows, because it fills after setup.
	 */
	private static ListView shown(final Activity screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.contacts_list_contacts);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, 5000));
		return list;
	}

	/**
	 * Builds a fresh row view for the position and reads one text field from it.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNamesAndNumbersAndSearchNarrowsIt() throws Exception {
		new ContactsAdapter(app).applyFilter("");
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = shown(screen, 2);
		assertEquals("Alice Smith", row(list, 0, R.id.contacts_row_name));
		assertTrue(row(list, 0, R.id.contacts_row_number).contains("5551001"));

		((EditText) screen.findViewById(R.id.contacts_search)).setText("BOB");
		list = shown(screen, 1);
		assertEquals("Bob Jones", row(list, 0, R.id.contacts_row_name));
	}

	@Test
	public void contactWithOneNumberIsCalledAndOneWithSeveralOffersAChoice() throws Exception {
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = shown(screen, 2);
		// Alice's single number is called straight away. Bob's two numbers bring up a dialog with
		// one choice for each.
		list.performItemClick(null, 0, 0);
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:5551001@sip.example.com 0.*"));

		list.performItemClick(null, 1, 1);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
	}

	@Test
	public void detailsShowTheContactAndTheSipAddressAndSubscriptionAreKept() throws Exception {
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class,
				new Intent(app, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", alice)).setup().get();
		assertEquals("Alice Smith", ((TextView) info.findViewById(R.id.contact_info_name)).getText().toString());
		assertEquals(1, ((ListView) info.findViewById(R.id.contact_info_numbers)).getAdapter().getCount());

		// The fields are set between the two taps, and the screen is finishing after the second
		// tap.
		Host.tap(info, R.id.btn_right);
		((EditText) info.findViewById(R.id.contact_info_edit_sip_uri)).setText("sip:alice@sip.example.com");
		((android.widget.CheckBox) info.findViewById(R.id.contact_info_presence_subscription)).setChecked(true);
		Host.tap(info, R.id.btn_right);
		assertTrue(info.isFinishing());

		// Read back by id to check that the SIP address and the subscription were kept.
		com.jalvatra.sip.SipUri uri = VippieApplication.getContactManager().findById(alice, true).getSipUri();
		assertEquals("sip:alice@sip.example.com", uri.toUriString());
		assertTrue(VippieApplication.getSipManager().getPresenceManager().isSubscribed(uri));
	}

	@Test
	public void contactAddedThroughTheInsertFlowIsShown() throws Exception {
		// With no contact id the screen starts the insert flow for a result. The test adds the
		// contact itself, as the address book would, before returning RESULT_OK.
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
		Intent insert = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		Host.addressBook.add("Carol White", Phone.TYPE_MOBILE, "5553003");
		shadowOf(info).receiveResult(insert, Activity.RESULT_OK, new Intent());
		assertEquals("Carol White", ((TextView) info.findViewById(R.id.contact_info_name)).getText().toString());
	}

	/**
	 * Ticks or unticks one choice of the dialog, then confirms it.
	 */
	private static void choose(AlertDialog dialog, int item) {
		ListView choices = dialog.getListView();
		// The row view is passed so that the choice list can toggle that row's check state.
		choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
	}

	@Test
	public void filterShowsOnlyRegularOrOnlyXmppContactsAndAContactIsMessaged() throws Exception {
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = shown(screen, 2);
		shadowOf(screen).clickMenuItem(2);
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		// Neither contact is an XMPP one, so turning this choice on hides both. Turning it off
		// again brings both back.
		choose(filter, 0);
		shown(screen, 0);
		shadowOf(screen).clickMenuItem(2);
		filter = ShadowAlertDialog.getLatestAlertDialog();
		choose(filter, 0);
		shown(screen, 2);

		// Mode 2 opens a chat with the contact's number instead of calling it.
		VippieApplication.callContact(screen, VippieApplication.getContactManager().findById(alice, true), 2);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(prilano.dialer.messages.MessagesActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("5551001", chat.getStringExtra("EXTRA_ADDRESS"));
	}

	@Test
	public void pickModeReturnsTheNumber() throws Exception {
		Intent intent = new Intent(app, ContactsActivity.class);
		// In pick mode a click returns the number as the result instead of calling it.
		ContactsMode.PICK_PHONE_NUMBER.writeTo(intent);
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		shown(screen, 2).performItemClick(null, 0, 0);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("5551001", ((com.jalvatra.util.Uri) shadowOf(screen).getResultIntent().getParcelableExtra("uri")).getUser());
	}

	@Test
	public void contactIsDeletedAfterTheConfirmation() throws Exception {
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		shown(screen, 2);
		// Called directly with a listener for Bob. The contact is only deleted when the positive
		// button is pressed.
		screen.confirmDelete("Bob Jones", new DeleteConfirmListener(new ContactListCallbacks(screen),
				VippieApplication.getContactManager().findById(bob, true)));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		ListView list = shown(screen, 1);
		assertEquals("Alice Smith", row(list, 0, R.id.contacts_row_name));
		assertTrue(alice > 0);
	}
}
