/*
 * Routes a list-row tap to the tapped item's own model. The position indexes the adapter's current
 * view, so in a filtered list it picks the filtered entry.
 */
package prilano.dialer.contacts;

import android.view.View;
import android.widget.AdapterView;

final class ContactsListItemListener implements AdapterView.OnItemClickListener
{
	final ContactsList list;
	
	ContactsListItemListener(ContactsList list)
	{
		this.list = list;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ContactsViewProvider item = (ContactsViewProvider)list.adapter.getItem(position);
		(item.getModel()).onContactSelected(item);
	}
}
