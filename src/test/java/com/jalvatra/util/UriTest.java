package com.jalvatra.util;

import static org.junit.Assert.*;

import org.apache.http.ParseException;
import org.junit.Test;

public class UriTest {

	private static Uri parse(String s) {
		// Parses into a fresh Uri rather than a pooled one.
		return Uri.parse(s, new Uri());
	}

	@Test
	public void parsesUserHostAndSchemeForms() {
		Uri user = parse("1001");
		assertEquals("1001", user.getUser());
		assertNull(user.getHost());
		// No host means incomplete; both short and full forms are then the user alone.
		assertFalse(user.isComplete());
		assertEquals("1001", user.getShortUri());
		assertEquals("1001", user.getFullUri());

		Uri withHost = parse("1001@domain.com");
		assertEquals("1001", withHost.getUser());
		assertEquals("domain.com", withHost.getHost());
		assertTrue(withHost.isComplete());
		assertEquals("1001@domain.com", withHost.getShortUri());

		Uri withScheme = parse("sip:1001@domain.com");
		assertEquals("1001", withScheme.getUser());
		assertEquals("domain.com", withScheme.getHost());
		assertEquals("", withScheme.getParams());

		Uri schemeOnly = parse("sip:1001");
		assertEquals("1001", schemeOnly.getUser());
		assertNull(schemeOnly.getHost());
		// With no host, the hash is the user's hash.
		assertEquals("1001".hashCode(), schemeOnly.hashCode());
	}

	@Test(expected = ParseException.class)
	public void blankStringIsRefused() {
		// Whitespace-only input throws ParseException rather than giving an empty user.
		parse("   ");
	}

	@Test
	public void shortAndFullFormsCarryPortlessParamsAndScheme() {
		Uri plain = new Uri("bob", "example.com", "5060", ";transport=tcp");
		// The port is left out of both forms though getPort keeps it; with no scheme, short and
		// full match.
		assertEquals("bob@example.com;transport=tcp", plain.getShortUri());
		assertEquals("bob@example.com;transport=tcp", plain.getFullUri());
		assertEquals("5060", plain.getPort());

		Uri sip = new Uri("bob", "example.com", null, "") {
			@Override
			public String getScheme() {
				return "sip";
			}
		};
		assertEquals("sip:bob@example.com", sip.getFullUri());
		assertEquals("bob@example.com", sip.getShortUri());
		Uri noHost = new Uri("bob", null, null, ";x=1") {
			@Override
			public String getScheme() {
				return "tel";
			}
		};
		assertEquals("tel:bob;x=1", noHost.getFullUri());
		assertEquals("bob", noHost.getShortUri());
	}

	@Test
	public void equalityFollowsFullUriAndClass() {
		Uri a = parse("alice@example.com");
		Uri b = new Uri("alice", "example.com", null, "");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, parse("bob@example.com"));
		// An anonymous subclass with the same parts is unequal: equality needs the same class.
		assertNotEquals(a, new Uri("alice", "example.com", null, "") {
		});
	}

	@Test
	public void recycledUriIsReusedWithFreshStrings() {
		Uri first = parse("alice@example.com");
		assertEquals("alice@example.com", first.getFullUri());
		first.recycle();
		Uri again = Uri.takeFromPool(Uri.class);
		assertSame(first, again);
		Uri.parse("bob@example.org", again);
		assertEquals("bob@example.org", again.getFullUri());
		// The pool held one Uri; once it is taken, the pool has none for that class.
		assertNull(Uri.takeFromPool(Uri.class));
	}
}
