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
		Host.tap(dialer, R.id.btn_dialer_call);
		assertEquals(dialer.getString(R.string.empty_number_error), ShadowToast.getTextOfLatestToast());
		assertFalse(PJSIPWrapper.received.toString().contains("makeCall"));

		Host.tap(dialer, R.id.dialpad_btn_2);
		Host.tap(dialer, R.id.dialpad_btn_0);
		Host.tap(dialer, R.id.dialpad_btn_0);
		Host.tap(dialer, R.id.btn_dialer_call);
		assertTrue(PJSIPWrapper.received.toString(), PJSIPWrapper.received.toString().matches(".*makeCall \\d+ sip:200@sip.example.com 0.*"));
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_OUTGOING_CALL");
		Host.idle(600);
		assertEquals(screen.getString(R.string.call_state_ringing), state(screen));
		Host.idle(2000);
		assertEquals(screen.getString(R.string.call_state_active), state(screen));

		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(3100);
		assertTrue(screen.isFinishing());
		CallLogEntry[] log = VippieApplication.getCallLog().getEntriesFor(null);
		assertEquals(1, log.length);
		assertEquals("200", log[0].getAddress());
	}

	@Test
	public void incomingCallRingsAndIsAnsweredOrRejected() {
		int first = PJSIPWrapper.incomingCall("sip:3000@sip.example.com", 0);
		Host.idle(100);
		CallingActivity screen = callingScreen("prilano.dialer.ACTION_SIP_INCOMING_CALL");
		assertEquals(screen.getString(R.string.call_state_incoming), state(screen));
		Host.tap(screen, R.id.btn_calling_accept);
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.contains("answerCall " + first + " 200 false"));
		assertEquals(screen.getString(R.string.call_state_active), state(screen));
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(100);

		int second = PJSIPWrapper.incomingCall("sip:3001@sip.example.com", 0);
		Host.idle(100);
		screen = callingScreen("prilano.dialer.ACTION_SIP_INCOMING_CALL");
		Host.tap(screen, R.id.btn_calling_endcall);
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.contains("answerCall " + second + " 486 false"));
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
		screen.onNewIntent(new Intent(screen, CallingActivity.class).setAction("ACTION_GET_NUMBER").putExtra("NUMBER", "500"));
		Host.idle(100);
		assertTrue(PJSIPWrapper.received.contains("transferCall " + id + " sip:500@sip.example.com"));
		assertEquals(0, VippieApplication.getSipManager().getCalls().getCallCount());
	}
}
