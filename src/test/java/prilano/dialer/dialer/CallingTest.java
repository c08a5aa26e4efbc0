package prilano.dialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class CallingTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
	}


	/**
	 * Consumes started intents until one has the given action. Any other started intents read
	 * before it are lost, and the test fails if none matches.
	 */
	private CallingActivity callingScreen(String action) {
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (action.equals(started.getAction())) {
				return Robolectric.buildActivity(CallingActivity.class, started).setup().get();
			}
		}
		fail("no calling screen");
		return null;
	}

	private static String state(CallingActivity screen) {
		return ((TextView) screen.findViewById(R.id.calls_list_row_state)).getText().toString();
	}

	@Test
	public void numberDialedOnTheDialpadIsCalledRingsIsAnsweredAndEndsInTheLog() {
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Host.idle(100);
		// With no digits typed, the call button only shows the error toast and no call reaches the
		// stack.
		Host.tap(dialer, R.id.btn_dialer_call);
		assertEquals(dialer.getString(R.string.empty_number_error), ShadowToast.getTextOfLatestToast());
		assertFalse(PJSIPWrapper.received.toString().contains("makeCall"));

		Host.tap(dialer, R.id.dialpad_btn_2);
		Host.tap(dialer, R.id.dialpad_btn_0);
		Host.tap(dialer, R.id.dialpad_btn_0);
		Host.tap(dialer, R.id.btn_dialer_call);
		// The digits 2, 0, 0 are dialed as sip:200 at the account's domain.
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:200@sip.example.com 0.*"));
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_OUTGOING_CALL");
		// These checks depend on when the stack reports progress: 600 ms into the call it rings,
		// and after a further 2000 ms it is active.
		Host.idle(600);
		assertEquals(screen.getString(R.string.call_state_ringing), state(screen));
		Host.idle(2000);
		assertEquals(screen.getString(R.string.call_state_active), state(screen));

		Host.tap(screen, R.id.btn_calling_endcall);
		// The screen is only checked for finishing after a 3100 ms wait.
		Host.idle(3100);
		assertTrue(screen.isFinishing());
		CallLogEntry[] log = VippieApplication.getCallLog().getEntriesFor(null);
		assertEquals(1, log.length);
		assertEquals("200", log[0].getAddress());
	}

	@Test
	public void incomingCallRingsAndIsAnsweredOrRejected() {
		int first = PJSIPWrapper.incomingCall("sip:3000@sip.example.com", 1);
		Host.idle(100);
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_INCOMING_CALL");
		assertEquals(screen.getString(R.string.call_state_incoming), state(screen));
		Host.tap(screen, R.id.btn_calling_accept);
		Host.idle(100);
		// SIP status 200 accepts the call. 486, Busy Here, below rejects it.
		assertTrue(PJSIPWrapper.received.contains("answerCall " + first + " 200 false"));
		assertEquals(screen.getString(R.string.call_state_active), state(screen));
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.calling_content_video).getVisibility());
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(100);

		int second = PJSIPWrapper.incomingCall("sip:3001@sip.example.com", 0);
		Host.idle(100);
		screen = callingScreen("prilano.dialer.ACTION_SIP_INCOMING_CALL");
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.contains("answerCall " + second + " 486 false"));
		// Only the rejected call is logged as type 2.
		CallLogEntry[] missed = VippieApplication.getCallLog().getEntriesByType(2, null);
		assertEquals(1, missed.length);
		assertEquals("3001", missed[0].getAddress());
	}

	@Test
	public void inCallControlsReachTheStack() throws Exception {
		VippieApplication.startSip();
		Host.idle(100);
		VippieApplication.getSipManager().getCalls().makeCall(com.jalvatra.sip.SipUri.parse("sip:400@sip.example.com"), 0);
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_OUTGOING_CALL");
		Host.idle(3000);
		SipCall call = VippieApplication.getSipManager().getCalls().getActiveCall();
		String id = call.getId();

		shadowOf(screen).clickMenuItem(R.id.calling_menu_hold);
		Host.idle(100);
		assertTrue(call.isOnHold());
		shadowOf(screen).clickMenuItem(R.id.calling_menu_hold);
		Host.idle(100);
		assertFalse(call.isOnHold());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(screen).clickMenuItem(R.id.calling_menu_mute);
		assertTrue(audio.isMicrophoneMute());
		shadowOf(screen).clickMenuItem(R.id.calling_menu_speaker);
		assertTrue(audio.isSpeakerphoneOn());

		Host.tap(screen, R.id.btn_calling_dialpad);
		Host.tap(screen, R.id.dialpad_btn_5);
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.contains("dialDTMF " + id + " 5 0"));

		shadowOf(screen).clickMenuItem(R.id.calling_menu_transfer);
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals("ACTION_GET_NUMBER", pick.getAction());
		// Stands in for the number picker sending its result back. The transfer then ends the
		// call, leaving no calls.
		screen.onNewIntent(new Intent(screen, CallingActivity.class).setAction("ACTION_GET_NUMBER").putExtra("NUMBER", "500"));
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.contains("transferCall " + id + " sip:500@sip.example.com"));
		assertEquals(0, VippieApplication.getSipManager().getCalls().getCallCount());
	}

	@Test
	public void secondCallSwitchesAndJoinsAConference() throws Exception {
		VippieApplication.startSip();
		Host.idle(100);
		com.jalvatra.sip.SipCallsManager calls = VippieApplication.getSipManager().getCalls();
		calls.makeCall(com.jalvatra.sip.SipUri.parse("sip:400@sip.example.com"), 0);
		SipCall first = calls.getActiveCall();
		Host.idle(3000);
		calls.makeCall(com.jalvatra.sip.SipUri.parse("sip:401@sip.example.com"), 0);
		// A new call becomes the active one, so this holds the call to 401.
		SipCall second = calls.getActiveCall();
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_OUTGOING_CALL");
		Host.idle(3000);
		assertEquals(2, calls.getCallCount());

		calls.switchToCall(first);
		Host.idle(100);
		assertSame(first, calls.getActiveCall());
		assertTrue(second.isOnHold());
		assertFalse(first.isOnHold());

		// The first click merges both calls into one conference of two. The second click splits
		// them back into two calls.
		shadowOf(screen).clickMenuItem(R.id.calling_menu_conference);
		Host.idle(100);
		assertEquals(1, calls.getCallCount());
		assertTrue(calls.getActiveCall().isConference());
		assertEquals(2, ((com.jalvatra.sip.SipConference) calls.getActiveCall()).getCallCount());
		assertTrue(PJSIPWrapper.received.contains("addToConference " + first.getId()));
		assertTrue(PJSIPWrapper.received.contains("addToConference " + second.getId()));

		shadowOf(screen).clickMenuItem(R.id.calling_menu_conference);
		Host.idle(100);
		assertEquals(2, calls.getCallCount());
		assertTrue(PJSIPWrapper.received.contains("removeFromConference " + first.getId()));
		assertEquals(2, ((prilano.dialer.dialer.widget.CallsList) screen.findViewById(R.id.calling_callslist)).getCallCount());

		// Tapping row 1 makes the second call active and puts the first on hold.
		shadowOf((android.widget.ListView) screen.findViewById(R.id.calls_list_list)).performItemClick(1);
		Host.idle(100);
		assertSame(second, calls.getActiveCall());
		assertTrue(first.isOnHold());
		// Ending one of two calls keeps the screen open and makes the other call active. Only
		// ending the last call finishes the screen.
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(3100);
		assertFalse(screen.isFinishing());
		assertSame(first, calls.getActiveCall());
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(3100);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void systemCallIsRoutedThroughTheAccessNumberWithThePin() throws Exception {
		// The arguments alternate key and value.
		Host.settings("settings_key_native_call_mode", "0", "settings_key_call_type", "0", "settings_key_access_number", "0",
				"settings_key_access_number_uses_pin", "true", "settings_key_access_number_has_pin_authenticated", "true",
				"settings_key_pin", "1234", "settings_key_dialing_interval", "2");
		prilano.dialer.settings.ServiceType access = new prilano.dialer.settings.ServiceType("Access number", 0);
		access.addNumber("5550000", true);
		prilano.dialer.settings.ServiceTypeManager.saveServices(java.util.Collections.singletonList(access));

		Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "2125551234");
		// Sent ordered, with the number as the initial result data, as the system does for an
		// outgoing call.
		app.sendOrderedBroadcast(outgoing, null, null, null, Activity.RESULT_OK, "2125551234", null);
		Host.idle(100);
		Intent choice = shadowOf(app).getNextStartedActivity();
		assertEquals(NativeCallmodeActivity.class.getName(), choice.getComponent().getClassName());
		NativeCallmodeActivity screen = Robolectric.buildActivity(NativeCallmodeActivity.class, choice).setup().get();
		// Row 1 is the choice that leads to the access-number dial.
		screen.onListItemClick(screen.getListView(), null, 1, 1);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dial string is access number 5550000, two commas (dial pauses), PIN 1234, two more
		// commas, and then the dialed number with a leading 1: 12125551234.
		assertEquals("5550000,,1234,,12125551234", dial.getData().getSchemeSpecificPart());
	}
}
