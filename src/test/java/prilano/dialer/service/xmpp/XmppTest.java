package prilano.dialer.service.xmpp;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.widget.TextView;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.dialer.DialerActivity;

/**
 * Against the local prosody (xmpp/prosody.sh): the app logs in as alice, bob is played here.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppTest {

	private XMPPConnection bob;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.account();
		// These settings must match the prosody account alice and the server address, port and
		// domain that bob connects to below.
		Host.settings("settings_key_xmpp_user_name", "alice", "settings_key_xmpp_password", "secret1", "settings_key_xmpp_server",
				"127.0.0.1", "settings_key_xmpp_port", "15222", "settings_key_xmpp_service", "localhost",
				"settings_key_xmpp_presence_status", "at my desk");
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 15222, "localhost");
		// Reconnection is turned off so that bob's connection stays closed after tearDown
		// disconnects it.
		config.setReconnectionAllowed(false);
		bob = new XMPPConnection(config);
		bob.connect();
		bob.login("bob", "secret2", "test");
	}

	@After
	public void tearDown() {
		// Bob leaves first. Then XMPP is stopped and the app's connection is dropped, so the next
		// test logs in from scratch.
		bob.disconnect();
		VippieApplication.stopXmpp();
		XmppManager().disconnect();
	}

	private static XmppService XmppManager() {
		return VippieApplication.getXmppService();
	}

	private static boolean await(Callable<Boolean> condition) throws Exception {
		// The limit is longer than in the other classes because every step here waits on a real
		// server.
		return Host.await(condition, 10000);
	}

	/**
	 * Starts XMPP with the app and waits until the roster has arrived after login.
	 */
	private static void loggedIn() throws Exception {
		// A one-element array lets the anonymous listener set the flag. The listener is added
		// before startXmpp so the roster event cannot arrive unseen.
		final boolean[] roster = new boolean[1];
		XmppManager().addConnectionListener(new XmppConnectionAdapter() {
			@Override
			public void onRosterReceived(XmppAccount user, XmppRoster xmppRoster) {
				roster[0] = true;
			}
		});
		VippieApplication.startXmpp();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return roster[0];
			}
		}));
	}

	@Test
	public void loginWithTheSettingsShowsRegisteredAndAWrongPasswordTheAuthenticationError() throws Exception {
		final DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return XmppManager().isConnected();
			}
		}));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return dialer.getString(R.string.account_registered).equals(
						((TextView) dialer.findViewById(R.id.xmpp_account_status)).getText().toString());
			}
		}));

		// The wrong password must bring up an alert whose message starts with the authentication
		// error text.
		XmppManager().setAccount(new XmppAccount("127.0.0.1", 15222, "localhost", "", "alice", "wrong", true, 2, ""));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}));
		assertTrue(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith(dialer.getString(R.string.regstate_authentification_error)));

		// The positive button opens the settings screen. Pausing that screen makes the app log in
		// again with the stored password "secret1".
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		android.content.Intent settings = org.robolectric.Shadows.shadowOf(dialer).getNextStartedActivity();
		assertEquals(prilano.dialer.settings.SettingsActivity.class.getName(), settings.getComponent().getClassName());
		Robolectric.buildActivity(prilano.dialer.settings.SettingsActivity.class, settings).setup().pause();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return XmppManager().isConnected() && "secret1".equals(XmppManager().getAccount().getPassword());
			}
		}));
	}

	@Test
	public void contactsAreAddedRenamedAndDeletedOnTheServerRoster() throws Exception {
		loggedIn();
		XmppUri jid = XmppUri.parse("bob@localhost");
		XmppManager().addContact(new XmppContact(jid, "Bob", (byte) 0));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				XmppContact c = XmppManager().getRoster().findContact("bob@localhost");
				return c != null && "Bob".equals(c.getName());
			}
		}));
		XmppManager().updateContact(new XmppContact(jid, "Robert", (byte) 0));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				XmppContact c = XmppManager().getRoster().findContact("bob@localhost");
				return c != null && "Robert".equals(c.getName());
			}
		}));
		XmppManager().removeContact(new XmppContact(jid, "Robert", (byte) 0));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return XmppManager().getRoster().findContact("bob@localhost") == null;
			}
		}));
	}

	@Test
	public void chatGoesBothWaysAndASubscriberSeesTheOwnPresence() throws Exception {
		loggedIn();
		// Bob asks to see alice's presence. A roster type of "to" or "both" shows the app accepted
		// the request.
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo("alice@localhost");
		bob.sendPacket(subscribe);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				RosterEntry alice = bob.getRoster().getEntry("alice@localhost");
				return alice != null && (alice.getType() == RosterPacket.ItemType.to || alice.getType() == RosterPacket.ItemType.both);
			}
		}));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Presence p = bob.getRoster().getPresence("alice@localhost");
				// The status text comes from the presence status setting stored in setUp.
				return p.isAvailable() && "at my desk".equals(p.getStatus());
			}
		}));

		// The collector is created before alice sends, so the reply cannot slip past it.
		PacketCollector messages = bob.createPacketCollector(new PacketTypeFilter(Message.class));
		XmppManager().sendMessage(new XmppMessage("bob@localhost", "hi bob"));
		Message received = (Message) messages.nextResult(10000);
		assertEquals("hi bob", received.getBody());

		Message hello = new Message("alice@localhost", Message.Type.chat);
		hello.setBody("hi alice");
		bob.sendPacket(hello);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// Conversation type 1 holds the XMPP thread, so one stored message means bob's
				// reply was received and saved.
				return VippieApplication.getMessageStore().getConversation(1, "bob@localhost").size() == 1;
			}
		}));
	}
}
