/*
 * Null-tolerant string checks that ignore leading and trailing whitespace.
 */
package prilano.dialer.service.xmpp;

public final class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().equals("");
	}

	public static boolean equalsTrimmed(String s1, String s2) {
		// Two nulls are equal, a null never equals a string, and otherwise trimmed texts are
		// compared.
		return (s1 == null) == (s2 == null)
				&& (s1 == null || (s2 != null && s1.trim().equals(s2.trim())));
	}
}
