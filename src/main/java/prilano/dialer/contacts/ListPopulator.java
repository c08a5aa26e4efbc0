/*
 * Fills a list with entries chosen by bit flags.
 */
package prilano.dialer.contacts;

import java.util.List;

public interface ListPopulator{
	void populate(List list, int flags);
}
