/*
 * Turns roster events into per-contact calls on the controller's handler listener. Added and
 * changed roster items are each converted into an XmppContact built from the item's JID, name and
 * the roster's current presence status. Removed items are forwarded as plain address strings, and
 * presence updates pass straight through. SessionEventForwarder attaches it to each roster that
 * arrives, and shutdown detaches it from the current one.
 */
package prilano.dialer.service.xmpp.core;

import java.util.Collection;
import java.util.Iterator;

import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRoster;
import prilano.dialer.service.xmpp.XmppRosterItem;
import prilano.dialer.service.xmpp.XmppRosterListener;
import prilano.dialer.service.xmpp.XmppUri;

final class ContactListEventForwarder implements XmppRosterListener
{
	final XmppAccountController owner;

	ContactListEventForwarder(final XmppAccountController owner)
	{
		this.owner = owner;
	}

	/**
	 * The status comes from roster.createPresence for the same address, so it reflects the roster
	 * at the moment of conversion.
	 */
	private static XmppContact toContact(final XmppRosterItem contact, final XmppRoster roster)
	{
		final String address = contact.getJid();
		final XmppUri contactURI = XmppUri.parse(address);

		return new XmppContact(-1L, contactURI, contact.getName(), roster.createPresence(address).getStatus());
	}

	@Override
	public final void onPresenceUpdated(final XmppPresence presence)
	{
		// The account is read through getAccount, under the controller lock, whereas the other
		// forwarders read the field directly.
		owner.handler.getListener().onPresenceChanged(owner.getAccount(), presence);
	}

	@Override
	public final void onRosterItemsAdded(final XmppRoster list, final Collection addresses)
	{
		final Iterator contacts = addresses.iterator();
		while(contacts.hasNext())
		{
			// Each element is cast, so the collection must hold only XmppRosterItem objects; any
			// other type throws ClassCastException and the remaining items are not reported.
			final XmppRosterItem contact = (XmppRosterItem)contacts.next();
			owner.handler.getListener().onContactAdded(owner.getAccount(), toContact(contact, list));
		}
	}

	@Override
	public final void onRosterItemsRemoved(final Collection addresses)
	{
		final Iterator iterator = addresses.iterator();
		while(iterator.hasNext())
		{
			// Removed items arrive as address strings.
			final String address = (String)iterator.next();
			owner.handler.getListener().onContactDeleted(owner.getAccount(), address);
		}
	}

	@Override
	public final void onRosterItemsChanged(final XmppRoster list, final Collection contacts)
	{
		final Iterator iterator = contacts.iterator();

		while(iterator.hasNext())
		{
			// Same cast rule as for added items; each changed item becomes a new XmppContact
			// before the listener sees it.
			final XmppRosterItem contact = (XmppRosterItem)iterator.next();
			owner.handler.getListener().onContactUpdated(owner.getAccount(), toContact(contact, list));
		}
	}
}
