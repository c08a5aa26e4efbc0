package prilano.dialer.sip;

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
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.SipBuddy;
import com.jalvatra.sip.SipUri;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.PresenceSubscriptions;
import prilano.dialer.contacts.PresenceSubscriptionsList;
import prilano.dialer.dialer.DialerActivity;
import prilano.dialer.messages.MessagesActivity;

@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
		// Presence status 3 with its text must appear in the publish line below. 800 is the
		// voicemail number that the last test expects to be called.
		Host.settings("settings_key_sip_presence", "3", "settings_key_sip_presence_status", "in a meeting", "settings_key_voice", "800");
	}

	private static boolean await(Callable<Boolean> condition) throws Exception {
		return Host.await(condition, 5000);
	}

	@Test
	public void ownPresenceIsPublishedAndASubscribedContactShowsTheReportedOne() throws Exception {
		VippieApplication.startSip();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// The id after publishMyPresence varies, so it is matched as digits.
				return PJSIPWrapper.received.toString().matches(".*publishMyPresence \\d+ 3 in a meeting.*");
			}
		}));
		final PresenceManager presence = VippieApplication.getSipManager().getPresenceManager();
		final SipUri bob = SipUri.parse("sip:2000@sip.example.com");
		// The remote status is reported before subscribing, and the buddy must take it up once
		// subscribed.
		PJSIPWrapper.remotePresence("sip:2000@sip.example.com", 2, "around");
		presence.setSubscribed(bob, true);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				SipBuddy buddy = presence.getBuddy(bob);
				return buddy.getStatus() == 2 && "around".equals(buddy.getStatusText());
			}
		}));
		assertTrue(presence.isSubscribed(bob));

		MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class,
				new Intent(app, MessagesActivity.class).putExtra("EXTRA_ADDRESS", "2000@sip.example.com").putExtra("MESSAGES_TYPE", 0)).setup().get();
		final ImageView icon = (ImageView) chat.getWindow().findViewById(R.id.activity_title_icon);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// The chat title icon must switch to the online drawable for the subscribed
				// contact.
				return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_list_contact_online;
			}
		}));
	}

	@Test
	public void subscriptionRequestsAreShownAllowedAndDenied() throws Exception {
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Host.idle(100);
		// One request carries a display name and one does not. Both must count as pending.
		PJSIPWrapper.subscriptionRequest("\"Carol\" <sip:3000@sip.example.com>");
		PJSIPWrapper.subscriptionRequest("sip:3001@sip.example.com");
		Host.idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialer.getString(R.string.presence_subscriptions_subscription_request_question), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertEquals(PresenceSubscriptions.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		PresenceManager presence = VippieApplication.getSipManager().getPresenceManager();
		assertEquals(2, presence.getPendingRequestCount());
		// As the response lines below require, state 2 answers true and state 3 answers false.
		// Each request ends up in the list for its state.
		presence.setSubscriptionState(SipUri.parse("sip:3000@sip.example.com"), 2);
		presence.setSubscriptionState(SipUri.parse("sip:3001@sip.example.com"), 3);
		// The wait's result is not asserted. The checks below report a miss.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return PJSIPWrapper.received.toString().contains("3001");
			}
		}, 3000);
		String received = PJSIPWrapper.received.toString();
		assertTrue(received, received.matches(".*sendPresenceSubscribeRequestResponse \\d+ <sip:3000@sip.example.com> true.*"));
		assertTrue(received, received.matches(".*sendPresenceSubscribeRequestResponse \\d+ <sip:3001@sip.example.com> false.*"));
		assertEquals(1, presence.getSubscriptions(2).length);
		assertEquals(1, presence.getSubscriptions(3).length);
		assertEquals(0, presence.getPendingRequestCount());

		PresenceSubscriptionsList denied = Robolectric.buildActivity(PresenceSubscriptionsList.class,
				new Intent(app, PresenceSubscriptionsList.class).putExtra("type", 3)).setup().get();
		final android.widget.ListView list = (android.widget.ListView) denied.findViewById(R.id.presence_subscriptions_list);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		}));
		shadowOf(denied).clickMenuItem(R.id.presence_subscriptions_select_all);
		shadowOf(denied).clickMenuItem(R.id.presence_subscriptions_delete_selected);
		assertEquals(0, presence.getSubscriptions(3).length);
		// Starting again reloads the presence data, so an empty denied list here shows the
		// deletion was kept.
		Host.start();
		assertEquals(0, VippieApplication.getSipManager().getPresenceManager().getSubscriptions(3).length);
	}

	@Test
	public void rejectedCallLeavesAVoiceMessageWhoseNoticeCallsTheVoicemail() throws Exception {
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Host.idle(100);
		AlertDialog notice = null;
		int call = -1;
		// Each rejected call must raise the count in the notice, first 1 and then 2.
		for (int count = 1; count <= 2; count++) {
			call = PJSIPWrapper.incomingCall("sip:3000@sip.example.com", 0);
			Host.idle(100);
			VippieApplication.getSipManager().getCalls().hangupCall(VippieApplication.getSipManager().getCalls().getActiveCall());
			Host.idle(100);
			notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(String.format(dialer.getString(R.string.new_messages_voice_msg), count), shadowOf(notice).getMessage());
			if (count == 1) {
				// The negative button acknowledges the notice without calling the voicemail
				// number.
				notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				Host.idle(100);
				assertTrue(VippieApplication.getSipManager().getCurrentSession().isAcknowledged());
				assertFalse(PJSIPWrapper.received.toString().contains("sip:800@"));
			}
		}
		// The positive button calls the voicemail number 800 at the account's domain.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:800@sip.example.com 0.*"));
		assertTrue(call >= 0);
	}
}
