package prilano.dialer.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jalvatra.messages.Message2;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
		VippieApplication.startSip();
		VippieApplication.startXmpp();
		Host.startServices();
		Host.idle(100);
	}

	/**
	 * Every wait in this class shares the same 5 second limit.
	 */
	private static boolean await(Callable<Boolean> condition) throws Exception {
		return Host.await(condition, 5000);
	}

	private static Vector conversation(int type, String address) {
		return VippieApplication.getMessageStore().getConversation(type, address);
	}

	private MessagesActivity chat(String address, int type) {
		return Robolectric.buildActivity(MessagesActivity.class,
				new Intent(app, MessagesActivity.class).putExtra("EXTRA_ADDRESS", address).putExtra("MESSAGES_TYPE", type)).setup().get();
	}

	@Test
	public void receivedMessagesMakeSipAndXmppThreadsAndTheNotificationOpensTheRightOne() throws Exception {
		PJSIPWrapper.incomingMessage("sip:2000@sip.example.com", "text/plain", "hello from sip");
		Host.idle(100);
		VippieApplication.getMessageStore().saveMessage(DbMessage.createReceived(1, "bob@localhost", "hello from xmpp", new Date()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification message = shadowOf(notifications).getNotification(2);
		assertNotNull(message);

		final MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
				// There is one thread for the SIP sender and one for the XMPP address, so at least
				// two rows are expected.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
			}
		}));

		Intent open = shadowOf(message.contentIntent).getSavedIntent();
		// The notice carries only the user part "2000" of the SIP URI. Type 0 opens the SIP
		// thread, and type 1 (asserted below) opens the XMPP thread.
		assertEquals("2000", open.getStringExtra("EXTRA_ADDRESS"));
		assertEquals(0, open.getIntExtra("MESSAGES_TYPE", -1));
		prilano.dialer.util.NotificationHelper.showMessageNotification(app, "bob@localhost", "hello from xmpp");
		open = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
		assertEquals(1, open.getIntExtra("MESSAGES_TYPE", -1));
	}

	@Test
	public void sipMessageIsSentStoredAndTheSendButtonNeedsText() throws Exception {
		final MessagesActivity screen = chat("2000", 0);
		// The send button stays disabled until the text field holds something.
		assertFalse(screen.findViewById(R.id.btn_message_send).isEnabled());
		((EditText) screen.findViewById(R.id.edt_message_content)).setText("hi there");
		assertTrue(screen.findViewById(R.id.btn_message_send).isEnabled());
		screen.findViewById(R.id.btn_message_send).performClick();
		Host.idle(100);

		// The id after sendSMS varies, so it is matched as digits. The full log is the failure
		// message.
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.toString().matches(".*sendSMS \\d+ hi there sip:2000@sip.example.com .*"));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Vector stored = conversation(0, "2000");
				return stored.size() == 1 && ((Message2) stored.get(0)).getUnreadFlag() == 1;
			}
		}));
	}

	@Test
	public void failedMessageIsResentOnceRegistered() throws Exception {
		// Unregistering first makes the send fail, so the registration error toast appears and the
		// message is stored unsent.
		VippieApplication.getSipManager().unregister();
		Host.idle(100);
		final MessagesActivity screen = chat("2000", 0);
		((EditText) screen.findViewById(R.id.edt_message_content)).setText("retry me");
		screen.findViewById(R.id.btn_message_send).performClick();
		Host.idle(100);
		assertEquals(screen.getString(R.string.regstate_default_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getListAdapter() != null && screen.getListAdapter().getCount() == 1;
			}
		}));
		assertFalse(((Message2) conversation(0, "2000").get(0)).isSent());

		// The resend only succeeds because the account is registered again before the context item
		// is chosen.
		VippieApplication.registerAccount();
		Host.idle(100);
		screen.onMenuItemSelected(0, Host.contextItem(1, 0));
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.toString().matches(".*sendSMS \\d+ retry me sip:2000@sip.example.com .*"));
		assertTrue(((Message2) conversation(0, "2000").get(0)).isSent());
	}

	@Test
	public void threadsShowUnreadOpenAndAreDeletedWithTheirMessages() throws Exception {
		PJSIPWrapper.incomingMessage("sip:2000@sip.example.com", "text/plain", "one");
		PJSIPWrapper.incomingMessage("sip:2000@sip.example.com", "text/plain", "two");
		// The pending message to 3000 makes a second thread with nothing unread, which the
		// typeface check needs.
		VippieApplication.getMessageStore().saveMessage(DbMessage.createPending(0, "3000", "sent", new Date()));
		Host.idle(100);
		final MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
		final ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && position(list, "3000") >= 0 && position(list, "2000") >= 0;
			}
		}));
		int row = position(list, "2000");
		android.view.View view = list.getAdapter().getView(row, null, list);
		android.widget.TextView address = (android.widget.TextView) view.findViewById(R.id.messages_threads_list_row_address);
		// The row title appends the message count, and unread threads are bold.
		assertEquals("2000 (2)", address.getText().toString());
		assertEquals(android.graphics.Typeface.BOLD, address.getTypeface().getStyle());
		// The same row view is rebound for the read thread, so the binding must reset the typeface
		// to normal rather than keep it bold.
		list.getAdapter().getView(position(list, "3000"), view, list);
		assertEquals(android.graphics.Typeface.NORMAL, address.getTypeface().getStyle());
		assertTrue(((com.jalvatra.messages.Conversation) list.getAdapter().getItem(row)).hasUnread());
		list.performItemClick(null, row, row);
		Intent open = shadowOf(threads).getNextStartedActivity();
		assertEquals("2000", open.getStringExtra("EXTRA_ADDRESS"));

		final MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return chat.getListAdapter() != null && chat.getListAdapter().getCount() == 2;
			}
		}));
		// This context item deletes one message from the chat, leaving one.
		chat.onMenuItemSelected(0, Host.contextItem(2, 0));
		assertEquals(1, conversation(0, "2000").size());

		// Deleting the thread also deletes all of its messages.
		threads.onMenuItemSelected(0, Host.contextItem(1, row));
		assertEquals(0, conversation(0, "2000").size());
	}

	/**
	 * Linear search by conversation title. Returns -1 when no row matches, which the wait above
	 * relies on.
	 */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.jalvatra.messages.Conversation && title.equals(((com.jalvatra.messages.Conversation) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void newMessageOffersSipOrXmpp() throws Exception {
		MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
		threads.findViewById(R.id.btn_messages_new).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_type_dialog_xmpp).performClick();
		Intent started = shadowOf(threads).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("MESSAGES_TYPE", -1));
		// A new XMPP chat starts with no address.
		assertNull(started.getStringExtra("EXTRA_ADDRESS"));
	}
}
