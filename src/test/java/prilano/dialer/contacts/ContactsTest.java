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
		alice = Host.addressBook.add("Alice Smith", Phone.TYPE_MOBILE, "5551001");
		bob = Host.addressBook.add("Bob Jones", Phone.TYPE_HOME, "5552002", Phone.TYPE_WORK, "5552003");
		VippieApplication.startSip();
		VippieApplication.startXmpp();
		Host.startServices();
		Host.idle(100);
	}

	private static ListView shown(final Activity screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.contacts_list_contacts);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, 5000));
		return list;
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNamesAndNumbersAndSearchNarrowsIt() throws Exception {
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
		list.performItemClick(null, 0, 0);
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:5551001@sip.example.com 0.*"));

		list.performItemClick(null, 1, 1);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
	}

	@Test
	public void pickModeReturnsTheNumber() throws Exception {
		Intent intent = new Intent(app, ContactsActivity.class);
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
