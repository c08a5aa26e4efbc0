package com.jalvatra.sip;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SipUriTest {

	@Test
	public void parsesEveryAddressForm() {
		// Null in gives null out, with no exception.
		assertNull(SipUri.parse(null));

		SipUri number = SipUri.parse("+4812345");
		assertEquals("+4812345", number.getUser());
		// A bare number needs a host until withHost supplies one; its URI string is just scheme
		// and user.
		assertTrue(number.needsHost());
		assertTrue(number.isPhoneNumber());
		assertEquals("sip:+4812345", number.toUriString());

		SipUri full = SipUri.parse("\"Alice Smith\" <sip:alice@example.com:5080;transport=tcp>");
		assertEquals("Alice Smith", full.getDisplayName());
		assertEquals("alice", full.getUser());
		// The host keeps the port, while getPort gives the port alone.
		assertEquals("example.com:5080", full.getHost());
		assertEquals("5080", full.getPort());
		assertEquals(";transport=tcp", full.getParams());
		assertFalse(full.needsHost());
		assertFalse(full.isPhoneNumber());
		assertEquals("sip:alice@example.com:5080;transport=tcp", full.toUriString());
		assertEquals("alice@example.com:5080;transport=tcp", full.getShortUri());

		SipUri bare = SipUri.parse("bob <sips:bob@example.org>");
		assertEquals("bob", bare.getDisplayName());
		assertEquals("example.org", bare.getHost());
		// A sips: address still reports the scheme "sip".
		assertEquals("sip", bare.getScheme());
	}

	@Test
	public void withHostKeepsUserNameAndParams() {
		SipUri number = SipUri.create("1001", null, "Bob", ";user=phone");
		SipUri routed = SipUri.withHost(number, "pbx.example.com:5080");
		assertEquals("sip:1001@pbx.example.com:5080;user=phone", routed.toUriString());
		assertEquals("Bob", routed.getDisplayName());
		// withHost returns a new URI; the one passed in still needs a host.
		assertTrue(number.needsHost());
	}

	@Test
	public void keyParsesBackToAnEqualUriUsableAsMapKey() {
		SipUri uri = SipUri.parse("\"Carol\" <sip:carol@example.net;transport=udp>");
		SipUri back = SipUri.parse(uri.toKey());
		assertEquals(uri, back);
		assertEquals(uri.hashCode(), back.hashCode());

		Map<SipUri, String> map = new HashMap<SipUri, String>();
		// Stored under a copy with the display name, yet found by a URI parsed without it:
		// equality and hash ignore the name.
		map.put(new SipUri(uri), "online");
		assertEquals("online", map.get(SipUri.parse("sip:carol@example.net;transport=udp")));
		assertNull(map.get(SipUri.parse("sip:carol@example.org")));
		// A plain Uri with the same parts is never equal to a SipUri.
		assertNotEquals(SipUri.parse("carol@example.net"), new com.jalvatra.util.Uri("carol", "example.net", null, ""));
	}

	@Test
	public void numbersAreDigitsWithOptionalPlus() {
		// '*' and '#' count as digits; empty and null do not.
		assertTrue(SipUri.isNumber("0048123*9#"));
		assertFalse(SipUri.isNumber("12a4"));
		assertFalse(SipUri.isNumber(""));
		assertFalse(SipUri.isNumber(null));
	}

	@Test
	public void releasedUriIsReusedByTheNextParse() {
		SipUri first = SipUri.parse("\"Dan\" <sip:dan@example.com>");
		first.release();
		SipUri next = SipUri.parse("eve@example.com");
		// A released URI goes back to a pool and the next parse returns that object with its old
		// fields cleared. It must not be used after release.
		assertSame(first, next);
		assertNull(next.getDisplayName());
		assertEquals("sip:eve@example.com", next.toUriString());
	}
}
