/*
 * Pairs a Uri with an integer type and parses text into a SipUri or an XmppUri by that type;
 * equality needs both the type and the URI to match, while the hash uses the URI alone.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import prilano.dialer.service.xmpp.XmppUri;

public final class ContactAddress {

	int type;
	Uri uri;

	public ContactAddress(Uri uri, int type) {
		this.uri = uri;
		this.type = type;
	}

	ContactAddress(String s, int type) {
		// 1 = SIP address, 5 = XMPP address
		switch(type) {
			case 1:
				this.uri = SipUri.parse("" + s);
			break;
			case 5:
				this.uri = XmppUri.parse(s);
			break;
			// Any other type falls back to SIP parsing.
			default:
				this.uri = SipUri.parse("" + s);
			break;
		}
		this.type = type;
	}

	public final int getType() {
		return(this.type);
	}

	public final Uri getUri() {
		return(this.uri);
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof ContactAddress)) {
			return(false);
		}

		if (o == this) {
			return(true);
		}

		final ContactAddress other = (ContactAddress)o;
		return(other.type == this.type && other.uri.equals(this.uri));
	}

	@Override
	public final int hashCode() {
		// Hashing only the URI stays consistent with equals, because equal addresses share a URI.
		return(this.uri.hashCode());
	}
}
