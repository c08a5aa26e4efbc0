/*
 * Applies session events to XmppManager's state: it clears or records the registration error,
 * keeps roster contacts and presences in line with the server, stores incoming messages and
 * answers subscription requests. Roster and message work runs under manager.lock, so it cannot
 * overlap a session swap in XmppManager. Several handlers catch their own failures, which would
 * otherwise stop AccountListenerSet's dispatch to later listeners.
 */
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
		// Clears any stored registration error, then refreshes the register notification;
		// onDisconnected does the same.
		manager.setError(null);

		VippieApplication.updateRegisterNotification();
	}

	@Override
	public void onDisconnected(XmppAccount connection) {
		manager.setError(null);

		VippieApplication.updateRegisterNotification();
	}

	@Override
	public void onContactAdded(XmppAccount account,
			XmppContact xmppContact) {
		synchronized (manager.lock) {
			try {
				manager.roster.addContact(xmppContact);
				// The toast follows the add in the same try, so it is skipped when adding fails.
				VippieApplication.showAddedToast(new Object[] { xmppContact.getUri().getShortUri() });
			} catch (Exception e) {
				Log2.error(String.format("XMPP manager - error while adding contact: %s", e));
			}
		}

	}

	@Override
	public void onContactUpdated(XmppAccount account,
			XmppContact xmppContact) {
		synchronized (manager.lock) {
			// Any failure is dropped without logging.
			try {
				// The update is applied with the flag set to true.
				manager.roster.updateContact(xmppContact, true);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onAvatarInfoReceived(XmppAccount account,
			AvatarInfo avatarInfo) {
	}

	@Override
	public void onXmppError(XmppAccount account, XmppError xmppError) {
		// The error is stored first, presences are cleared under lock, the notification is
		// refreshed, and only a recoverable error triggers a new register attempt, made outside
		// lock.
		manager.setError(xmppError);

		synchronized (manager.lock) {
			manager.roster.clearPresences();
		}

		VippieApplication.updateRegisterNotification();

		if (ConnectionManager.isRecoverable(xmppError)) {
			manager.handleRegistrationError();
		}
	}

	@Override
	public void onPresenceChanged(XmppAccount account,
			XmppPresence xmppPresence) {
		synchronized (manager.lock) {
			try {
				// Presence for a JID not in the roster is logged and dropped; otherwise the
				// presence is stored and the contact replaced by a copy whose group holds the
				// presence status.
				XmppContact oldContact = manager.roster
						.findContact(xmppPresence.getBareJid());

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
	public void onRosterReceived(XmppAccount account,
			XmppRoster xmppRoster) {
		synchronized (manager.lock) {
			XmppContact xmppContact;
			try {
				// Each roster item becomes a contact with id -1, its roster name, and as group its
				// presence status or an empty string when createPresence returns null. Presences
				// are stored before the contact list is replaced; an exception abandons the rest.
				XmppContactBuffer newRoster = new XmppContactBuffer(xmppRoster
						.size());
				Vector<XmppPresence> presences = new Vector<XmppPresence>(xmppRoster
						.size());

				for (int i = 0; i < xmppRoster.size(); i++) {

					XmppRosterItem xmppRosterItem = xmppRoster.getItem(i);

					String jid = xmppRosterItem.getJid();
					XmppPresence presence = xmppRoster.createPresence(jid);
					XmppUri xmppUri = XmppUri.parse(jid);
					xmppContact = new XmppContact(
							-1L,
							xmppUri,
							xmppRosterItem.getName(),
							(presence != null ? presence.getStatus() : ""));
					newRoster.add(xmppContact);
					presences.add(xmppRoster.createPresence(xmppRosterItem
							.getJid()));

				}
				manager.roster.putPresences(presences);
				manager.roster.setContactList(newRoster);
			} catch (Exception e) {
				Log2.error(String.format("XMPP manager - error while storing roster: %s", e));
			}

			try {
				// Runs even if storing the roster failed; send errors are ignored.
				manager.session.sendAccountPresence();
			} catch (XmppException e) {
			}
		}

	}

	@Override
	public void onContactDeleted(XmppAccount account,
			String from) {
		synchronized (manager.lock) {
			try {
				manager.roster.deleteContact(from);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onMessageReceived(XmppAccount account,
			XmppMessage xmppMessage) {
		synchronized (manager.lock) {
			// Stamped with the local time of receipt, saved, then announced; nothing is caught, so
			// a failure propagates to the dispatching listener set.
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
	public void onSubscriptionRequested(XmppAccount account, String from) {
		// Runs without lock. Each send fails independently: the account's presence with its
		// priority and label is resent even if the subscription request failed.
		try {
			manager.session.sendSubscriptionRequest(from);
		} catch (XmppException e) {
		}
		try {
			manager.session.sendPresence(account.getPriority(),
					account.getLabel());
		} catch (XmppException e) {
		}
	}

}
