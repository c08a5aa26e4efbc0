package prilano.dialer.sip;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallsManager;
import com.jalvatra.sip.SipMessageListener;
import com.jalvatra.sip.SipUri;

import android.content.Intent;

import prilano.dialer.Host;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.account();
		VippieApplication.startSip();
		Host.idle(100);
	}

	@Test
	public void callFollowsTheStackStatesHoldsAndIsLoggedOnceAtTheEnd() throws Exception {
		SipCallsManager calls = VippieApplication.getSipManager().getCalls();
		// The stub rings at 500 ms and answers at 2500 ms after this call.
		calls.makeCall(SipUri.parse("sip:2000@sip.example.com"), 0);
		SipCall call = calls.getActiveCall();
		Host.idle(0);
		assertEquals(2, call.getState());
		// 600 ms passes the 500 ms ring; the next 2000 ms brings the total to 2600, past the 2500
		// ms answer.
		Host.idle(600);
		assertEquals(3, call.getState());
		Host.idle(2000);
		assertTrue(call.isActive());
		assertTrue(call.hasElapsedTime());

		calls.setHold(call, true);
		Host.idle(0);
		assertTrue(call.isOnHold());
		assertTrue(PJSIPWrapper.received.contains("setCallHold " + call.getId() + " true"));
		Intent media = new Intent("prilano.dialer.MEDIASTATE_CHANGED").setPackage("prilano.dialer");
		VippieApplication.getAppContext().sendBroadcast(media.putExtra("EXTRA_CALL_ID", Integer.parseInt(call.getId())).putExtra("EXTRA_MEDIA_STATE", 3));
		Host.idle(0);
		assertTrue(call.isRemoteHold());

		// Active from 2500 ms to the hangup at 5600 ms, about 3.1 s, which the duration check of
		// at least 3 needs.
		Host.idle(3000);
		calls.hangupCall(call);
		Host.idle(100);
		assertEquals(5, call.getState());
		assertEquals(0, calls.getCallCount());
		CallLogEntry[] log = VippieApplication.getCallLog().getEntriesFor(null);
		assertEquals(1, log.length);
		assertEquals("2000", log[0].getAddress());
		assertEquals(1, log[0].getType());
		assertTrue(log[0].getDuration() >= 3);
	}

	@Test
	public void tooManyCallsAreRefused() throws Exception {
		SipCallsManager calls = VippieApplication.getSipManager().getCalls();
		// No idle runs between these calls, so all four are still in progress when the fifth is
		// made.
		for (int i = 0; i < 4; i++) {
			calls.makeCall(SipUri.parse("sip:20" + i + "@sip.example.com"), 0);
		}
		try {
			calls.makeCall(SipUri.parse("sip:2099@sip.example.com"), 0);
			fail();
		} catch (com.jalvatra.sip.SipCallException expected) {
		}
		assertEquals(4, calls.getCallCount());
	}

	@Test
	public void incomingMessageReachesMessageListenersAndTheStore() {
		final List<String> texts = new ArrayList<String>();
		VippieApplication.getSipManager().getMessenger().addMessageListener(new SipMessageListener() {
			public void onMessage(String text) {
				texts.add(text);
			}
		});
		// The sender has a display name; the conversation lookup below expects it filed under the
		// bare user 2000.
		PJSIPWrapper.incomingMessage("\"Bob\" <sip:2000@sip.example.com>", "text/plain", "hello");
		Host.idle(100);

		assertEquals("[hello]", texts.toString());
		assertEquals(1, VippieApplication.getMessageStore().getConversation(0, "2000").size());
	}
}
