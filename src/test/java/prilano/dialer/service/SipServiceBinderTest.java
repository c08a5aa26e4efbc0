package prilano.dialer.service;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import android.content.Intent;
import android.os.IBinder;

import prilano.dialer.Host;
import prilano.dialer.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class SipServiceBinderTest {

	@Test
	public void eachTransactionReachesTheStackThroughTheStub() throws Exception {
		Host.start();
		Intent intent = new Intent(VippieApplication.getAppContext(), SipService.class);
		IBinder binder = Robolectric.buildService(SipService.class, intent).create().get().onBind(intent);
		// Calls go through the proxy and binder, so every transaction passes through the stub
		// before it reaches the stack.
		ISipService service = new SipServiceProxy(binder);

		// The account must be configured first, because the sendSMS line below carries its URI as
		// the sender.
		service.configureAccount("1001", "secret", "sip.example.com", 5080, "", "", false);
		int callId = service.makeCall("sip:2000@sip.example.com", 0);
		assertTrue(callId >= 0);
		service.hangupCall(callId);
		assertTrue(service.sendMessage("hello", "sip:2000@sip.example.com", "text/plain", "7"));
		service.setCodecPriority("PCMU/8000", 32);

		String received = PJSIPWrapper.received.toString();
		// The double space comes from one of the empty strings passed to configureAccount.
		assertTrue(received, received.contains("registerAccount sip:1001@sip.example.com:5080 sip:sip.example.com:5080 * 1001 secret  true false"));
		assertTrue(received, received.contains("makeCall 0 sip:2000@sip.example.com 0"));
		// The hangup must use the id that makeCall returned.
		assertTrue(received, received.contains("hangupCall " + callId));
		assertTrue(received, received.contains("sendSMS 0 hello sip:2000@sip.example.com sip:1001@sip.example.com:5080 text/plain 7"));
		assertTrue(received, received.contains("setCodecPriority PCMU/8000 32"));
	}
}
