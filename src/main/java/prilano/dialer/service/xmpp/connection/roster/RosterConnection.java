package prilano.dialer.service.xmpp.connection.roster;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppRoster;
import prilano.dialer.service.xmpp.b.XmppConnection;
import prilano.dialer.service.xmpp.roster.PresenceConverter;
import prilano.dialer.service.xmpp.roster.RosterSession;

/**
 * The XMPP client connection (Smack). Error codes: 4 authentication refused, 3 server unreachable
 * or refusing, 0 anything else.
 */
public class RosterConnection extends XmppConnection {

	private XMPPConnection connection;
	private RosterSession session;

	/**
	 * Every server operation goes through here; it fails with error 7 when there is no connection
	 * or it is not authenticated.
	 */
	private XMPPConnection connected() throws XmppException {
		XMPPConnection c = connection;
		if (c == null || !c.isAuthenticated()) {
			throw new XmppException(new XmppError(7));
		}
		return c;
	}

	private RosterEntry entry(Roster roster, XmppContact contact) throws XmppException {
		// Looked up by the short URI, the same key addContact creates entries under.
		RosterEntry entry = roster.getEntry(contact.getUri().getShortUri());
		if (entry == null) {
			throw new XmppException(new XmppError(0));
		}
		return entry;
	}

	@Override
	public void login(String server, int port, String serviceName, String user, String password, String resource)
			throws XmppException {
		ConnectionConfiguration config = new ConnectionConfiguration(server, port, serviceName);
		// A dropped connection is not retried; the connection listener reports it as error 3.
		config.setReconnectionAllowed(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSASLAuthenticationEnabled(true);
		config.setRosterLoadedAtLogin(true);
		final XMPPConnection c = new XMPPConnection(config);
		try {
			// A failed connect is reported as error 3, before any listener is registered.
			c.connect();
		} catch (XMPPException e) {
			throw new XmppException(new XmppError(3));
		}
		// Registered before login, so packets that arrive during or right after login reach the
		// listeners.
		c.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Message message = (Message) packet;
				// Messages without a body or a sender are dropped.
				if (message.getBody() != null && message.getFrom() != null) {
					listeners.onMessage(RosterConnection.this, new XmppMessage(message.getFrom(), message.getBody()));
				}
			}
		}, new PacketTypeFilter(Message.class));
		c.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				// Only subscribe requests are passed on; with manual mode (RosterSetup), Smack
				// does not answer them itself.
				if (((Presence) packet).getType() == Presence.Type.subscribe) {
					listeners.onSubscriptionRequest(RosterConnection.this, packet.getFrom());
				}
			}
		}, new PacketTypeFilter(Presence.class));
		try {
			c.login(user, password, resource);
		} catch (XMPPException e) {
			// The connection is not kept, so its socket is closed here before reporting error 4.
			c.disconnect();
			throw new XmppException(new XmppError(4));
		} catch (IllegalStateException e) {
			throw new XmppException(new XmppError(3));
		}
		c.addConnectionListener(new ConnectionListener() {
			// Only a drop on error is reported; closing through close() stays silent.
			public void connectionClosedOnError(Exception e) {
				listeners.onError(RosterConnection.this, new XmppError(3));
			}

			public void connectionClosed() {
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		// Set only after login succeeded, so connected() never returns a half-set-up connection;
		// the old session is dropped.
		connection = c;
		session = null;
		listeners.onConnect(this);
	}

	@Override
	public boolean isConnected() {
		XMPPConnection c = connection;
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	@Override
	public void close() {
		// Fields are cleared first, so later calls fail in connected() and the next getRoster
		// builds a new session.
		XMPPConnection c = connection;
		connection = null;
		session = null;
		if (c != null && c.isConnected()) {
			c.disconnect();
		}
	}

	@Override
	public XmppRoster getRoster() throws XmppException {
		if (session == null) {
			// Built once per connection and cached; login and close reset it.
			session = new RosterSession(connected().getRoster());
		}
		return session;
	}

	@Override
	public void addContact(XmppContact contact) throws XmppException {
		try {
			// Groups null: the entry is created in no group.
			connected().getRoster().createEntry(contact.getUri().getShortUri(), contact.getName(), null);
		} catch (XMPPException e) {
			throw new XmppException(new XmppError(0));
		}
	}

	/**
	 * Sends the new name without changing the local entry first, so the server's roster push
	 * reports the change.
	 */
	@Override
	public void editContact(XmppContact contact) throws XmppException {
		XMPPConnection c = connected();
		RosterEntry entry = entry(c.getRoster(), contact);
		// The entry's groups are copied because a roster set replaces the item's whole group list.
		RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), contact.getName());
		for (RosterGroup group : entry.getGroups()) {
			item.addGroupName(group.getName());
		}
		RosterPacket packet = new RosterPacket();
		packet.setType(IQ.Type.SET);
		packet.addRosterItem(item);
		c.sendPacket(packet);
	}

	@Override
	public void deleteContact(XmppContact contact) throws XmppException {
		Roster roster = connected().getRoster();
		try {
			roster.removeEntry(entry(roster, contact));
		} catch (XMPPException e) {
			throw new XmppException(new XmppError(0));
		}
	}

	@Override
	public void sendMessage(XmppMessage message) throws XmppException {
		// A chat message to the bare JID, without a resource.
		Message packet = new Message(message.getBareJid(), Message.Type.chat);
		packet.setBody(message.getBody());
		connected().sendPacket(packet);
	}

	/**
	 * Approves a subscription request and asks for the requester's presence in return.
	 */
	@Override
	public void sendSubscriptionRequest(String address) throws XmppException {
		XMPPConnection c = connected();
		// The approval is sent before the request back, so the requester is allowed to see our
		// presence first.
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(address);
		c.sendPacket(subscribed);
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(address);
		c.sendPacket(subscribe);
	}

	@Override
	public void setPresence(int presence, String status) throws XmppException {
		connected().sendPacket(PresenceConverter.toPresence(presence, status));
	}
}
