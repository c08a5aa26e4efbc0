package prilano.dialer.service.xmpp.core;

import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.messages.DbMessage;
import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionAdapter;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactBuffer;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRoster;
import prilano.dialer.service.xmpp.XmppRosterItem;
import prilano.dialer.service.xmpp.XmppUri;
import prilano.dialer.service.xmpp.b.ConnectionManager;
import prilano.dialer.util.NotificationHelper;

import java.util.Calendar;
import java.util.Vector;

/**
 * Event handler for the XMPP protocol.
 * 
 */
final class XmppManagerListener extends XmppConnectionAdapter {

	final XmppManager manager;

	XmppManagerListener(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XmppAccount connection) {
		manager.setError(null);

		VippieApplication.updateRegisterNotification();
	}

	@Override
	public void onDisconnected(XmppAccount connection) {
		// A plain disconnect clears any previous error.
		manager.setError(null);

		VippieApplication.updateRegisterNotification();
	}

	@Override
	public void onContactAdded(XmppAccount accountController,
			XmppContact xmppContact) {
		String.format("XMPP manager - contact added: %s",
				xmppContact);
		synchronized (manager.lock) {
			try {
				manager.roster.addContact(xmppContact);
				VippieApplication.showAddedToast(new Object[] { xmppContact.getUri().getShortUri() });
			} catch (Exception e) {
				Log2.error(String.format("XMPP manager - error while adding contact: %s", e));
			}
		}

	}

	@Override
	public void onContactRemoved(XmppAccount accountController,
			XmppContact xmppContact) {
		String.format("XMPP manager - contact updated: %s",
				xmppContact);
		synchronized (manager.lock) {
			try {
				// The removal event is applied as an update of the contact, with the flag set to
				// true.
				manager.roster.updateContact(xmppContact, true);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPacketReceived(XmppAccount accountController,
			AvatarInfo avatarInfo) {
		String.format("XMPP manager - onAvatarInfo: %s", avatarInfo);
	}

	@Override
	public void onXmppError(XmppAccount accountController, XmppError xmppError1) {
		// The error is recorded before presences are cleared, so observers notified below see it.
		manager.setError(xmppError1);

		synchronized (manager.lock) {
			manager.roster.clearPresences();
		}

		VippieApplication.updateRegisterNotification();

		// Only recoverable errors trigger another registration attempt.
		if (ConnectionManager.isRecoverable(xmppError1)) {
			manager.handleRegistrationError();
		}
	}

	@Override
	public void onPresenceChanged(XmppAccount accountController,
			XmppPresence xmppPresence) {
		String.format("XMPP manager - presence changed: %s",
				xmppPresence);
		synchronized (manager.lock) {
			try {
				XmppContact oldContact = manager.roster
						.findContact(xmppPresence.getBareJid());

				// Presence for a JID not in the roster is logged and dropped.
				if (oldContact != null) {
					XmppContact newContact = XmppContact.withGroup(
							oldContact, xmppPresence.getStatus());
					manager.roster.putPresence(xmppPresence.getBareJid(),
							xmppPresence);
					manager.roster.updateContact(newContact, false);
				} else {
					Log2.info("XMPP manager - Can't update presence, contact not found");
				}
			} catch (Exception e) {
				Log2.error(String.format("XMPP manager - error while updating presence: %s", e));
			}
		}
	}

	@Override
	public void onRosterReceived(XmppAccount accountController,
			XmppRoster roster1) {
		String.format("XMPP manager - roster retrieved, size: %d",
				roster1.size());
		synchronized (manager.lock) {
			XmppContact xmppContact;
			try {
				XmppContactBuffer newRoster = new XmppContactBuffer(roster1
						.size());
				Vector<XmppPresence> presences = new Vector<XmppPresence>(roster1
						.size());

				for (int i = 0; i < roster1.size(); i++) {

					XmppRosterItem xmppRosterItem = roster1.getItem(i);

					String jid = xmppRosterItem.getJid();
					XmppPresence presence = roster1.createPresence(jid);
					XmppUri xmppUri = XmppUri.parse(jid);
					// -1 marks contacts that have no database id yet. A missing presence leaves
					// the group empty rather than null.
					xmppContact = new XmppContact(
							-1L,
							xmppUri,
							xmppRosterItem.getName(),
							(presence != null ? presence.getStatus() : ""));
					newRoster.add(xmppContact);
					presences.add(roster1.createPresence(xmppRosterItem
							.getJid()));

				}
				// Presences are stored before the contact list is replaced. A failure while
				// building the list leaves the old roster untouched.
				manager.roster.putPresences(presences);
				manager.roster.setContactList(newRoster);
			} catch (Exception e) {
				Log2.error(String.format("XMPP manager - error while storing roster: %s", e));
			}

			try {
				// Runs even if building the roster failed.
				manager.session.refreshAccount();
			} catch (XmppException e) {
			}
		}

	}

	@Override
	public void onSubscriptionRequested(XmppAccount accountController,
			String from) {
		String.format("XMPP manager - contact deleted: %s", from);
		synchronized (manager.lock) {
			try {
				manager.roster.deleteContact(from);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onMessageSent(XmppAccount accountController,
			XmppMessage xmppMessage) {
		String.format("XMPP manager - message received: %s", xmppMessage);
		synchronized (manager.lock) {
			// The message is recorded as received at the local time of the callback, then a
			// notification is shown.
			VippieApplication.getMessageStore()
					.saveMessage(
							DbMessage.createReceived(1,
									xmppMessage.getBareJid(), xmppMessage
											.getBody(), Calendar.getInstance()
											.getTime()));
			NotificationHelper.showMessageNotification(VippieApplication
					.getAppContext(), xmppMessage.getBareJid(), xmppMessage.getBody());
		}
	}

	@Override
	public void onChatStateChanged(XmppAccount accountController, String from) {
		String.format("XMPP manager - on subscription request: %s", from);
		// Both requests are attempted independently; a failure in the first does not stop the
		// second.
		try {
			manager.session.requestVCard(from);
		} catch (XmppException e) {
		}
		try {
			manager.session.sendRequest(accountController.getPriority(),
					accountController.getLabel());
		} catch (XmppException e) {
		}
	}

}
