/*
 * Listens to a Smack roster and feeds its changes into the owning RosterSession. Added and updated
 * addresses are looked up in the session's roster, wrapped as RosterContact objects and handed
 * over as one batch per event. Deleted addresses are passed on unchanged. For a presence packet,
 * both the packet and the roster's current presence for the sender are converted, and the session
 * is notified with the roster's converted value.
 */
package prilano.dialer.service.xmpp.roster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import prilano.dialer.service.xmpp.XmppPresence;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

final class RosterEventListener implements RosterListener
{
	final RosterSession owner;

	RosterEventListener(final RosterSession listener)
	{
		this.owner = listener;
	}

	@Override
	public final void entriesAdded(final Collection addresses)
	{

		// Sized to the event so the batch list does not grow while filling.
		final Collection<RosterContact> contacts = new ArrayList<RosterContact>(addresses.size());
		for (final Iterator iterator = addresses.iterator(); iterator.hasNext();)
		{
			String address = (String)iterator.next();
			// Each address is resolved against owner.roster at the time of the event, and the
			// entry goes into the wrapper as returned.
			final RosterEntry entry = owner.roster.getEntry(address);
			contacts.add(new RosterContact(entry));
		}

		owner.addContacts(contacts);
	}

	@Override
	public final void entriesDeleted(final Collection addresses)
	{

		owner.deleteContacts(addresses);
	}

	@Override
	public final void entriesUpdated(final Collection addresses)
	{

		final Collection<RosterContact> contacts = new ArrayList<RosterContact>(addresses.size());
		for (final Iterator iterator = addresses.iterator(); iterator.hasNext();)
		{
			String address = (String)iterator.next();
			final RosterEntry entry = owner.roster.getEntry(address);
			contacts.add(new RosterContact(entry));
		}

		owner.updateContacts(contacts);
	}

	@Override
	public final void presenceChanged(final Presence presence)
	{
		final String address = presence.getFrom();

		// The roster's stored presence for the sender, not the incoming packet, is what reaches
		// notifyPresenceChanged.
		Presence presentContact = owner.roster.getPresence(address);
		final XmppPresence newPresence = PresenceConverter.toXmppPresence(presence);
		final XmppPresence oldPresence = PresenceConverter.toXmppPresence(presentContact);
			if(newPresence!=oldPresence)
				owner.notifyPresenceChanged(oldPresence);
	}
}
