/*
 * Roster contact identified by its XmppUri: equality and hash code depend only on the uri, so
 * name, group and contactId do not affect lookups in hashed collections. It travels between
 * Android components as a Parcelable, written and read field by field in a fixed order, and
 * withGroup derives a copy that differs only in its group.
 */
package prilano.dialer.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact implements Parcelable, Cloneable {

	private long contactId;
	private XmppUri uri;
	private String name;
	private String group;

	/**
	 * The uri must be non-null because equals and hashCode dereference it.
	 */
	public XmppContact(long contactId, XmppUri uri, String name, String group) {
		if (uri == null) {
			throw new NullPointerException();
		}
		
		this.contactId = contactId;
		this.uri = uri;
		this.name = name;
		this.group = group;
	}

	public XmppContact(XmppUri uri) {
		this(uri, null, (byte) 0);
	}

	/**
	 * Contacts built without an id get -1 as contactId and an empty group.
	 */
	private XmppContact(XmppUri uri, String name) {
		this(-1L, uri, name, "");
	}

	public XmppContact(XmppUri uri, String name, byte unused) {
		this(uri, name);
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the uri instance with the original;
	 * null is returned only if cloning throws.
	 */
	public static XmppContact withGroup(XmppContact contact, String group) {
		XmppContact xmppContact = null;
		try {
			xmppContact = (XmppContact) contact.clone();
			xmppContact.group = group;
		} catch (CloneNotSupportedException e) {
			// cloning failed, null is returned
		}

		return xmppContact;
	}

	public final XmppUri getUri() {
		return uri;
	}
	
	public final String getName() {
		return name;
	}

	public final String getGroup() {
		return group;
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = obj == null ? false : (obj instanceof XmppContact);

		if (equal) {
			// A different reference is equal only when its uri equals this one's; for example, two
			// contacts with the same uri but different names are equal.
			equal = obj == this ? equal : uri.equals(((XmppContact) obj).uri);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return String.format("jid: %s name: %s", uri, name);
	}

	/**
	 * Reads in exactly the order writeToParcel writes (id, uri, name, group), so a change to
	 * either method must be mirrored in the other.
	 */
	public XmppContact(Parcel in) {
		contactId = in.readLong();
		uri = new XmppUri(in);
		name = in.readString();
		group = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(contactId);
		uri.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(group);
	}

	public static final Parcelable.Creator CREATOR = new XmppContactCreator();
}
