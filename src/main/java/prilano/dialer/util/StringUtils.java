/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package prilano.dialer.util;

public final class StringUtils {

	public static boolean isBlank(final String sender) {
		if (sender == null || sender.trim().equals("")) return true;
		else return false; 
	}

}
