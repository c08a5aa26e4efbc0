package com.jalvatra.sip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvatra.util.Uri;

/**
 * A sip: address. The host may carry a port ("host:5080"); params keep their leading ';' because
 * Uri joins host and params without a separator.
 */
public class SipUri extends Uri {

	// optional "display name" or bare display name before <...>, then the address itself
	private static final Pattern NAME_ADDR = Pattern.compile("^\\s*(?:\"([^\"]*)\"|([^<\"]*?))\\s*<([^>]*)>");
	/**
	 * "+" alone fails, and so does a '+' that is not at the start, as in "12+3".
	 */
	private static final Pattern NUMBER = Pattern.compile("\\+?[0-9*#]+");

	private String displayName;

	/**
	 * Used by obtain when the pool has nothing to reuse.
	 */
	protected SipUri() {
	}

	public SipUri(String user, String host, int port, String params) {
		init(user, host, String.valueOf(port), params);
	}

	public SipUri(SipUri uri) {
		init(uri.getUser(), uri.getHost(), uri.getPort(), uri.getParams());
		displayName = uri.displayName;
	}

	private static SipUri obtain() {
		// Reuses a pooled instance when there is one; fill overwrites every field.
		SipUri uri = (SipUri) takeFromPool(SipUri.class);
		return uri == null ? new SipUri() : uri;
	}

	/**
	 * Accepts "1001", "1001@host", "sip:1001@host:5080;transport=tcp" and the name-addr form
	 * "Name" &lt;sip:1001@host&gt;. Null gives null.
	 */
	public static SipUri parse(String str) {
		if (str == null) {
			return null;
		}
		String name = null;
		String address = str.trim();
		Matcher m = NAME_ADDR.matcher(address);
		// Example: "\"Bob\" <sip:1001@host:5080;transport=tcp>" gives name Bob and address
		// "sip:1001@host:5080;transport=tcp".
		if (m.find()) {
			name = m.group(1) != null ? m.group(1) : m.group(2);
			// A blank display name becomes null.
			if (name != null && name.trim().length() == 0) {
				name = null;
			}
			address = m.group(3).trim();
		}
		// The scheme test ignores case, so "SIP:" is stripped too.
		if (address.regionMatches(true, 0, "sip:", 0, 4)) {
			address = address.substring(4);
		} else if (address.regionMatches(true, 0, "sips:", 0, 5)) {
			address = address.substring(5);
		}
		String params = "";
		// params starts at the first ';' and keeps it, for example ";transport=tcp".
		int semi = address.indexOf(';');
		if (semi >= 0) {
			params = address.substring(semi);
			address = address.substring(0, semi);
		}
		String user = address;
		String host = null;
		// The split is at the last '@'. With no '@', the whole address is the user and host stays
		// null, so needsHost is true.
		int at = address.lastIndexOf('@');
		if (at >= 0) {
			user = address.substring(0, at);
			host = address.substring(at + 1);
		}
		return fill(obtain(), user, host, name, params);
	}

	private static SipUri fill(SipUri uri, String user, String host, String displayName, String params) {
		String port = null;
		if (host != null) {
			// The port is read from the text after the last ':', and host keeps it. For example,
			// "host:5080" gives port "5080".
			int colon = host.lastIndexOf(':');
			if (colon >= 0) {
				port = host.substring(colon + 1);
			}
		}
		// A null user or params becomes "", while a null host stays null.
		uri.init(user == null ? "" : user, host, port, params == null ? "" : params);
		uri.displayName = displayName;
		return uri;
	}

	public static SipUri create(String user, String host, String displayName, String params) {
		return fill(obtain(), user, host, displayName, params);
	}

	/**
	 * A new URI with the same user, display name and params, and the given host or host:port.
	 */
	public static SipUri withHost(SipUri uri, String host) {
		// The display name is carried over. The host is taken as given, including any ":port".
		return create(uri.getUser(), host, uri.displayName, uri.getParams());
	}

	/**
	 * Digits, '*' and '#', with an optional leading '+'.
	 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * A user is enough: a missing host is the account's domain (needsHost).
	 */
	@Override
	public boolean isComplete() {
		return getUser() != null && getUser().trim().length() > 0;
	}

	public boolean needsHost() {
		return getHost() == null || getHost().trim().length() == 0;
	}

	public boolean isPhoneNumber() {
		return isNumber(getUser());
	}

	/**
	 * This returns the instance to the pool, so it must not be used afterwards.
	 */
	public void release() {
		recycle();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getScheme() {
		return "sip";
	}

	/**
	 * The address handed to the SIP stack: sip:user@host;params.
	 */
	public String toUriString() {
		return getFullUri();
	}

	/**
	 * A key that parse() turns back into an equal URI.
	 */
	public String toKey() {
		return getFullUri();
	}
}
