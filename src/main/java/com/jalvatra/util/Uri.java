package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

import prilano.dialer.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

/**
 * Base class for all uri types. handle common methods.
 * 
 */
public class Uri implements Parcelable {

	/**
	 * Pools are keyed by the runtime class, so each subclass gets its own queue; all access goes
	 * through a lock on this map.
	 */
	private static final Map<Class<?>, Queue<Uri>> pools = new HashMap<Class<?>, Queue<Uri>>(); // uri pools

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user);
		dest.writeString(host);
		dest.writeString(port);
		dest.writeString(params);
	}

	public static final Creator<Uri> CREATOR = new UriCreator();

	protected Uri(Parcel in) {
		init(in.readString(), in.readString(), in.readString(), in.readString());
	}

	public Uri(String user, String host, String port, String params) {
		super();
		init(user, host, port, params);
	}

	protected Uri() {

	}

	/**
	 * Returns null when the class has no pool yet or its pool is empty; callers must then create a
	 * new instance.
	 */
	protected static Uri takeFromPool(Class<?> c) {
		Uri ret = null;
		synchronized (pools) {
			Queue<Uri> qu = pools.get(c);
			if (qu != null)
				ret = qu.poll();
		}
		return ret;
	}

	// "1001" will be parsed to user "1001"
	// "1001@domain.com" will be parsed to user "1001" and host "domain.com"
	public static Uri parse(String str, Uri ret) {
		// Group 1 is an optional scheme before ':', group 2 an optional user before '@', and group
		// 3 the rest, none containing whitespace.
		Pattern pattern = Pattern.compile("(?:(\\S+):|)(?:(\\S+)@|)(\\S+)");

		Matcher matcher = pattern.matcher(str);
		if (!matcher.find()) {
			// Thrown when the string has no non-whitespace run at all, such as an empty or
			// all-space string.
			throw new ParseException();
		}

		boolean composite = false;

		// a scheme or a user part makes the string composite
		if (matcher.group(1) != null || matcher.group(2) != null) {
			composite = true;
		}

		if (composite == false) {
			// if it's not composite, the whole string is the user part
			ret.init(matcher.group(0), null, null, "");
		} else if (matcher.group(2) == null) {
			// a scheme without a user part, as in "sip:1001": the rest is the user part
			ret.init(matcher.group(3), null, null, "");
		} else {
			// here, group(1) is scheme
			// group(2) is user
			// group(3) is host
			ret.init(matcher.group(2), matcher.group(3), null, "");
		}

		return ret;
	}

	private String user, host, port, params;
	private String shortUri, fullUri;

	private void computeStrings() {
		// calculate short uri
		if (shortUri == null) {
			if (!StringUtils.isBlank(host)) {
				// The host and params are joined with no separator, so params must carry their own
				// leading character if one is needed.
				shortUri = String.format("%s@%s%s", user, host, params);
			} else {
				shortUri = user;
			}
		}

		// calculate full uri
		if (fullUri == null) {
			String scheme = getScheme();
			if (StringUtils.isBlank(scheme)) {
				scheme = "";
			} else {
				scheme += ":";
			}

			if (!StringUtils.isBlank(host)) {
				fullUri = String.format("%s%s@%s%s", scheme, user, host, params);
			} else {
				fullUri = String.format("%s%s%s", scheme, user, params);
			}
		}
	}

	protected final void init(String user, String host, String port, String params) {
		this.user = user;
		this.host = host;
		this.port = port;
		this.params = params;
		// Clearing the cached strings makes the next getter rebuild them from the new parts.
		shortUri = fullUri = null;
	}

	public boolean isComplete() {
		return !StringUtils.isBlank(user) && !StringUtils.isBlank(host);
	}

	public String getScheme() {
		return "";
	}

	/**
	 * Only addresses that carry a display name override this.
	 */
	public String getDisplayName() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		if (o == this)
			return true;

		// Objects of different subclasses are never equal, even when their full uris match.
		if (o.getClass() != getClass())
			return false;

		return ((Uri) o).getFullUri().equals(getFullUri());
	}

	/**
	 * The username value of the URI.
	 * 
	 * @return The username string value.
	 */
	public final String getUser() {
		return user;
	}

	/**
	 * The hostname value of the URI.
	 * 
	 * @return The domain name string value.
	 */
	public final String getHost() {
		return host;
	}

	/**
	 * The port value of the URI.
	 * 
	 * @return The port string value.
	 */
	public final String getPort() {
		return port;
	}

	/**
	 * The parameters value of the URI.
	 * 
	 * @return The parameters string value.
	 */
	public final String getParams() {
		return params;
	}

	@Override
	public int hashCode() {
		// Throws when user is null; equal objects share the full uri, which includes the user, so
		// hashing on user alone stays consistent with equals.
		return user.hashCode();
	}

	/**
	 * Returns the canonical URI value for the address.
	 * 
	 * @return The address string value.
	 */
	public final String getFullUri() {
		computeStrings();
		return fullUri;
	}

	/**
	 * Returns the short URI value for the address.
	 * 
	 * @return The address string value.
	 */
	public final String getShortUri() {
		computeStrings();
		return shortUri;
	}

	// returns this instance to the pool of its class
	public final void recycle() {
		Class<?> cls = getClass();
		synchronized (pools) {
			Queue<Uri> qu = pools.get(cls);
			if (qu == null) {
				// This capacity of 20 bounds the pool for one class.
				qu = new ArrayBlockingQueue<Uri>(20);
				pools.put(cls, qu);
			}
			qu.offer(this);
		}
	}

	@Override
	public String toString() {
		return getFullUri();
	}
}
