/*
 * Fans out every connection callback to a changing set of XmppConnectionListener objects, so one
 * listener handed to a session can feed many consumers. Listeners come and go through addListener
 * and removeListener, and each on... method walks the set and passes the same arguments to each
 * entry. The set is a CopyOnWriteArraySet, so listeners can be registered from any thread while a
 * dispatch runs; each dispatch walks a snapshot taken when it starts. A listener that throws ends
 * the dispatch and the exception reaches the caller, so later listeners miss that event.
 */
package prilano.dialer.service.xmpp.core;

import prilano.dialer.service.xmpp.AvatarInfo;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionListener;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRoster;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AccountListenerSet implements XmppConnectionListener {

	/**
	 * Raw Set of XmppConnectionListener instances; every dispatch method casts its elements, so
	 * only listeners may be added.
	 */
	private final Set listeners;

	public AccountListenerSet() {
		// Copy-on-write: iteration needs no lock and never throws ConcurrentModificationException,
		// and a listener equal to one already present is stored only once.
		listeners = new CopyOnWriteArraySet();
	}

	public final void addListener(XmppConnectionListener listener) {
		// Adding during a dispatch does not affect that dispatch, since its iterator works on the
		// earlier snapshot.
		listeners.add(listener);
	}

	@Override
	public final void onConnected(XmppAccount account) {
		// The do/while with an early return is a plain for-each: it calls each listener in
		// insertion order and returns once the snapshot is exhausted; with no listeners it returns
		// at once.
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onConnected(account);
		} while (true);
	}

	@Override
	public final void onConnectionError(XmppAccount account, int errorCode,
			String errorMessage) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onConnectionError(
					account, errorCode, errorMessage);
		} while (true);
	}

	@Override
	public final void onContactAdded(XmppAccount account, XmppContact xmppContact) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onContactAdded(account, xmppContact);
		} while (true);
	}

	@Override
	public final void onAvatarReceived(XmppAccount account, AvatarInfo avatarInfo,
			byte bytes[]) {
		// The same byte array goes to every listener, so a change one listener makes to it is seen
		// by those called after it.
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onAvatarReceived(
					account, avatarInfo, bytes);
		} while (true);
	}

	@Override
	public final void onAvatarInfoReceived(XmppAccount account, AvatarInfo avatarInfo) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onAvatarInfoReceived(
					account, avatarInfo);
		} while (true);
	}

	@Override
	public final void onXmppError(XmppAccount account, XmppError xmppError) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onXmppError(account, xmppError);
		} while (true);
	}

	@Override
	public final void onMessageSent(XmppAccount account, XmppMessage xmppMessage) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onMessageSent(
					account, xmppMessage);
		} while (true);
	}

	@Override
	public final void onPresenceChanged(
			XmppAccount account,
			XmppPresence xmppPresence) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onPresenceChanged(
					account, xmppPresence);
		} while (true);
	}

	@Override
	public final void onRosterReceived(
			XmppAccount account,
			XmppRoster xmppRoster) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onRosterReceived(account,
					xmppRoster);
		} while (true);
	}

	@Override
	public final void onContactDeleted(XmppAccount account, String from) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onContactDeleted(
					account, from);
		} while (true);
	}

	public final void removeListener(XmppConnectionListener listener) {
		// A listener removed mid-dispatch still receives the event in progress, because that
		// dispatch iterates the snapshot taken before the removal.
		listeners.remove(listener);
	}

	@Override
	public final void onDisconnected(XmppAccount account) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onDisconnected(account);
		} while (true);
	}

	@Override
	public final void onSubscriptionRequested(XmppAccount account, String from) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onSubscriptionRequested(
					account, from);
		} while (true);
	}

	@Override
	public final void onContactUpdated(XmppAccount account, XmppContact contact) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onContactUpdated(account,
					contact);
		} while (true);
	}

	@Override
	public final void onMessageReceived(XmppAccount account, XmppMessage message) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			((XmppConnectionListener) iterator.next()).onMessageReceived(account,
					message);
		} while (true);
	}

}
