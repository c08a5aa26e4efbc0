/*
 * Backs a list view with an array of ContactsViewProvider items, and each item builds its own row
 * view. When no filter is active, count and lookups read items directly. Otherwise they read the
 * first filteredCount entries of filteredItems. Each row's view type is the index of its class
 * among the registered classes.
 */
package prilano.dialer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends BaseAdapter
{
	private ContactsViewProvider[] items;
	private ContactsViewProvider[] filteredItems;
	/**
	 * -1 means no filter is active. Otherwise this is the number of leading filteredItems entries
	 * that are shown.
	 */
	private int filteredCount;
	
	private Context context;
	private LayoutInflater inflater;
	private final List viewTypes = new ArrayList(10);
	
	// all display flags set
	private int displayMode = Integer.MAX_VALUE;
	private String filter;
	
	public ContactsAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/*
	 * Private
	 */
	private ContactsViewProvider getItemAt(int position)
	{
		return filteredCount >= 0 ? filteredItems[position] :
			items != null ? items[position] : (ContactsViewProvider)null;
	}

	/*
	 * Public
	 */
	public final String getFilter()
	{
		return filter;
	}
	
	public final void setDisplayMode(int flags)
	{
		displayMode = flags;
	}
	
	/**
	 * Scans the full list rather than the filtered view and stops at the first item the matcher
	 * accepts. It does not call notifyDataSetChanged.
	 */
	public final void findFirst(ItemMatcher matcher)
	{
		ContactsViewProvider[] items = this.items;
		if(items != null)
		{
			for(int length = items.length, i = 0; i < length; ++i)
			{
				if(matcher.matches(items[i]))
				{
					break;
				}
			}
		}
	}

	public final void registerViewType(Class type)
	{
		// Duplicates are ignored, so a class's view type is its index in first-registration order.
		if(!viewTypes.contains(type))
		{
			viewTypes.add(type);
		}
	}
	
	public final void applyFilter(final String filter)
	{
		final boolean clearFilter = (filter == null || filter.length() == 0);
		
		if (clearFilter)
		{
			filteredCount = -1;
			this.filter = null;
			
			// Each previously shown item gets matchFilter with the empty or null text, so it can
			// reset its own filter state.
			if (filteredItems != null)
			{
				for (ContactsViewProvider item : filteredItems)
				{
					if (item != null)
						item.matchFilter(filter);
				}
			}
		}
		else
		{
			ContactsViewProvider[] items;
			int count;
			// When the new text extends the old one, for example "ab" to "abc", only the items
			// that matched "ab" are rechecked. Otherwise every item is rechecked.
			if (this.filter != null && this.filter.length() < filter.length() && filter.startsWith(this.filter))
			{
				items = filteredItems;
				count = filteredCount;
			}
			else
			{
				items = this.items;
				if (items == null)
					return;
				
				count = items.length;
			}

			this.filter = filter;
			filteredCount = 0;
			
			// When narrowing, this loop reads and writes filteredItems in place. That works
			// because the write index never passes the read index.
			for (int i = 0; i < count; ++i)
			{
				if (items[i].matchFilter(filter))
					filteredItems[filteredCount++] = items[i];
			}
		}
		
		notifyDataSetChanged();
	}
	
	public final void setItems(ContactsViewProvider[] items)
	{
		// Sized to the full list so that any filter result fits. Setting filteredCount to -1 shows
		// the new items unfiltered.
		filteredItems = new ContactsViewProvider[items != null ? items.length : 0];
		filteredCount = -1;
		this.items = items;
		notifyDataSetChanged();
	}
	
	public final void release()
	{
		context = null;
		inflater = null;
	}

	/*
	 * BaseAdapter
	 */
	@Override
	public final int getCount()
	{
		return filteredCount >= 0 ? filteredCount : items != null ? items.length : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public final int getItemViewType(int position)
	{
		ContactsViewProvider item = getItemAt(position);
		Class type = item.getClass();
		int index = viewTypes.indexOf(type);
		if (index < 0)
		{
			// Every item class must be registered before a row of that class is displayed.
			throw new IllegalStateException(String.format("Type not registered! %s", type)); 
		}
		return index;
	}

	@Override
	public final int getViewTypeCount()
	{
		return viewTypes.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ContactsViewProvider model = (ContactsViewProvider)getItem(position);
		return model.getView(context, inflater, convertView, displayMode);
	}
}
