/*
 * Callbacks for building a contact entry's context menu and acting on the chosen item.
 */
package prilano.dialer.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;

public interface ContactMenuListener
{
	void onCreateContextMenu(ContactsViewProvider item, ContextMenu menu);
	boolean onContextItemSelected(ContactsViewProvider viewModel, int position, MenuItem item);
}
