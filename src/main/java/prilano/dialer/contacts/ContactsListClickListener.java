/*
 * On click, opens a contact by SIP URI using the adapter's current filter text, which is null once
 * the filter has been cleared.
 */
package prilano.dialer.contacts;

import android.view.View;

final class ContactsListClickListener implements View.OnClickListener
{
	final ContactsList list;
	
	ContactsListClickListener(ContactsList list)
	{
		this.list = list;
	}
	
	@Override
	public final void onClick(View v)
	{
		ContactsList list = this.list; 
		ContactsAdapter adapter = list.adapter;
		
		list.openContactBySipUri(adapter.getFilter());
	}
}
