package prilano.dialer.sip;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerListener;

import android.app.AlertDialog;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.dialer.DialerActivity;

@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

	/**
	 * A new instance per test gives each test an empty event list.
	 */
	private final List<String> events = new ArrayList<String>();

	private final SipManagerListener recorder = new SipManagerListener() {
		public void onStarted(SipManager manager) {
			events.add("started");
		}

		public void onClose() {
			events.add("closed");
		}

		public void onRegistrationResult(int code, int state) {
			events.add(String.valueOf(code));
		}

		public void onRegistrationFailed() {
			events.add("failed");
		}
	};

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void accountRegistersThroughTheServiceAndStopUnregisters() throws Exception {
		Host.account();
		SipManager manager = VippieApplication.getSipManager();
		// Added before startSip, so "started" is the first event recorded.
		manager.addListener(recorder);
		VippieApplication.startSip();
		Host.idle(100);

		assertTrue(manager.isRegistered());
		assertEquals("[started, 200]", events.toString());
		// The stub joins arguments with spaces; the empty proxy leaves two spaces between the
		// password and true.
		assertTrue(PJSIPWrapper.received.contains("registerAccount sip:1001@sip.example.com sip:sip.example.com:5060 * 1001 secret  true false"));

		// Only requests after this mark are searched, so removeAccount must come from stopSip.
		int before = PJSIPWrapper.received.size();
		VippieApplication.stopSip(true);
		Host.idle(100);
		Host.startServices();
		assertFalse(manager.isRegistered());
		assertEquals("closed", events.get(events.size() - 1));
		assertTrue(PJSIPWrapper.received.subList(before, PJSIPWrapper.received.size()).toString().contains("removeAccount"));
	}

	@Test
	public void refusedRegistrationReachesListenersAndShowsTheErrorDialog() {
		Host.account();
		// The stub answers any registrar host under .invalid with 408.
		Host.settings("settings_key_sip_server", "pbx.example.invalid");
		VippieApplication.getSipManager().addListener(recorder);
		Robolectric.buildActivity(DialerActivity.class).setup();
		Host.idle(100);

		assertFalse(VippieApplication.getSipManager().isRegistered());
		assertTrue(events.toString(), events.contains("408") && events.contains("failed"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(VippieApplication.getAppContext().getString(R.string.regstate_server_error),
				((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());

		dialog.cancel();
		// After the first dialog is cancelled, a repeated failure must show a new one.
		VippieApplication.registerAccount();
		Host.idle(100);
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void wrongPasswordIsRefusedWithForbidden() {
		Host.account();
		VippieApplication.getSipManager().addListener(recorder);
		VippieApplication.startSip();
		Host.idle(100);
		// The stub keeps the password first registered, secret, and answers any other with 403.
		Host.settings("settings_key_password", "guess");
		VippieApplication.registerAccount();
		Host.idle(100);

		assertEquals("403", events.get(events.size() - 2));
		assertEquals("failed", events.get(events.size() - 1));
	}
}
