/*
 * Models a contact as an id, a name and an ordered list of ContactAddress items, where type 1
 * marks the SIP address. setSipUri, getSipUri and removeSipUri find that item by its type.
 * addAddress appends items that are not already present, under a lock on the list.
 * setSelectedIndex picks the item that getSelectedAddress returns.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Contact {
	/**
	 * Stays -1 unless the creator assigns a stored id.
	 */
	protected long id = -1;
	protected String name;
	private List items = new ArrayList(6);
	private Object tag;
	private int selectedIndex = 0;

	protected Contact() {
	}

	public final String getName() {
		return name;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public final void setSipUri(SipUri uri) {
		// Only the first type 1 item gets the new URI; if there is none, a new SIP item is
		// inserted at the front of the list.
		boolean found = false;
		for (Iterator it = this.items.iterator(); it.hasNext();) {
			final com.jalvatra.contacts.ContactAddress item = (ContactAddress) it.next();
			// type 1 marks the SIP address
			if (item.type == 1) {
				found = true;
				item.uri = uri;
				break;
			}
		}

		if (!found) {
			this.items.add(0, new com.jalvatra.contacts.ContactAddress(uri, 1));
		}
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	protected final void addAddress(String s, int type) {
		final com.jalvatra.contacts.ContactAddress item = new com.jalvatra.contacts.ContactAddress(s, type);

		// Duplicates are judged by ContactAddress.equals, so the same text under another type is
		// still added.
		synchronized (items) {
			if (!this.items.contains(item)) {
				this.items.add(item);
			}
		}
	}

	/**
	 * Returns the live list, so changes made through it alter this contact.
	 */
	public final List getItems() {
		return this.items;
	}

	public final long getId() {
		return this.id;
	}

	public final Object getTag() {
		return this.tag;
	}

	public final com.jalvatra.contacts.ContactAddress getSelectedAddress() {
		// An index outside 0..size-1, such as 3 with three items, yields null instead of an
		// exception.
		if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
			return null;
		}
		return (com.jalvatra.contacts.ContactAddress) this.items.get(this.selectedIndex);
	}
        
        public final SipUri getSipUri() {
            SipUri sipUri = null;
            ContactAddress ca = null;
            for (Iterator it = this.items.iterator(); it.hasNext();) {
                final ContactAddress item = (ContactAddress) it.next();
                if (item.type == 1) {
                    ca = item;
                    break;
                }
            }
            
            // Returns the first type 1 item's URI cast to SipUri, or null when no such item
            // exists.
            if (ca != null) {
                sipUri = (SipUri) ca.getUri();
            }
            return sipUri;
        }
        
        // removes the last SIP address in the list
        public final void removeSipUri() {
            ContactAddress found = null;
            for (Iterator it = this.items.iterator(); it.hasNext();) {
                final ContactAddress item = (ContactAddress) it.next();
                if (item.type == 1) {
                    found = item; 
                }
            }
            if (found != null) {
                this.items.remove(found);
            }
        }
	
        @Override
	public String toString() {
            return String.format("id: %d name: %s", Long.valueOf(this.id), this.name);
	}
}
