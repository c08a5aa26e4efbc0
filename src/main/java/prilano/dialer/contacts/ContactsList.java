/*
 * Compound view holding a message line, an add button and a list view backed by a ContactsAdapter
 * that knows both regular and XMPP entry types. Callers push items, display flags, search text and
 * matchers through it to the adapter. onDetachedFromWindow releases the adapter and sets it to
 * null, after which the methods that check adapter do nothing.
 */
package prilano.dialer.contacts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.widget.Button;

public class ContactsList extends LinearLayout
{
	private Button addButton;
	private TextView messageView;
	ContactsAdapter adapter;
	private ListView listView;

	public ContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.contacts_list, this);

		messageView = (TextView) findViewById(R.id.contacts_message);
		addButton = (Button) findViewById(R.id.btn_contacts_add);
		listView = (ListView) findViewById(R.id.contacts_list_contacts);

		addButton.setOnClickListener(new ContactsListClickListener(this));

		adapter = new ContactsAdapter(VippieApplication.getAppContext());
		// Both view types are registered before setAdapter, because ListView reads the type count
		// when the adapter is set.
		adapter.registerViewType(RegularContactEntry.class);
		adapter.registerViewType(XmppContactEntry.class);

		listView.setOnItemClickListener(new ContactsListItemListener(this));
		listView.setAdapter(adapter);
	}

	public final void clear()
	{
		messageView.setVisibility(GONE);
		messageView.setText(null);
	}

	public final void setFilterFlags(int filterFlags)
	{
		adapter.setDisplayMode(filterFlags);
	}
	
	public final void setScrollListener(AbsListView.OnScrollListener scrollListener)
	{
		listView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * Asks the adapter to find the first entry the matcher accepts.
	 */
	public final void updateMatching(ItemMatcher matcher)
	{
		if (adapter != null)
		{
			adapter.findFirst(matcher);
		}
	}
	
	public final void openContactBySipUri(String sipUri)
	{
		Intent intent = new Intent(VippieApplication.getAppContext(), ContactInfoActivity.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("EXTRA_CONTACT_SIP_URI", sipUri);
	
		getContext().startActivity(intent);
	}

	public final void setItems(ContactsViewProvider[] items)
	{
		if (adapter != null)
		{
			adapter.setItems(items);
		}
	}
	
	public final void showLoading()
	{
		messageView.setVisibility(VISIBLE);
		messageView.setText(R.string.msg_loading);
	}
	
	/**
	 * The add button shows only when the search leaves no entries: a filter matching 0 contacts
	 * shows it, one matching 5 hides it.
	 */
	public final void setFilter(String searchFor)
	{
		if (adapter != null)
		{
			adapter.applyFilter(searchFor);
			
			if (adapter.getCount() == 0)
			{
				addButton.setVisibility(VISIBLE);
			}
			else
			{
				addButton.setVisibility(GONE);
			}
		}
	}

	public final ListAdapter getAdapter()
	{
		return adapter;
	}
	
	public final ListView getListView() {
		return listView;
	}
	
	public final void notifyDataChanged()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Listeners are cleared and the adapter released, so the list no longer holds references after
	 * the view leaves its window; getListView returns null from then on.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		addButton.setOnClickListener(null);
		listView.setOnItemClickListener(null);
		listView.setOnScrollListener(null);
		
		listView = null;
		
		adapter.release();
		adapter = null;
	}
	
}
