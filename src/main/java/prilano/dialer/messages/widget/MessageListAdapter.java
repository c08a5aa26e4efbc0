/*
 * Binds a list of Message2 objects to message list rows and reuses row views through a
 * MessageRowHolder stored as the view tag. setMessages replaces the list and updateMessage patches
 * one entry, and both must be called on the main thread. getView picks each row's sender label
 * from the unread flag and thread id, resolving names through the XMPP roster or the contact
 * cache. It then formats the date relative to today.
 */
package prilano.dialer.messages.widget;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.Message2;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppRosterSource;
import prilano.dialer.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public final class MessageListAdapter extends BaseAdapter
{
	private Contact contactCache;
	private List messages;
	private final Context context;
	private final LayoutInflater inflater;
	private final DateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	public MessageListAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Throws IllegalStateException unless the caller is on the main looper's thread. This guards
	 * the list that getView reads.
	 */
	private static void checkMainThread()
	{
		if (Looper.getMainLooper().getThread() != Thread.currentThread())
		{
			throw new IllegalStateException("Access from non-main thread!");
		}
	}
	
	public final void setContactCache(Contact contactCache)
	{
		this.contactCache = contactCache;
	}
	
	public final void setMessages(Vector messages)
	{
		checkMainThread();
		this.messages = messages;
	}
	
	/**
	 * Replaces only the first element whose getId matches the given message's id. A null list or
	 * no match changes nothing. The adapter is not notified, so the row shows the change only when
	 * the list is redrawn.
	 */
	public final void updateMessage(Message2 message)
	{
		checkMainThread();
		
		if (messages != null)
		{
			for (int i = 0; i < messages.size(); i++)
			{
				Message2 current = (Message2)messages.get(i);
				
				if (current.getId() == message.getId())
				{
					messages.set(i, message);
					break;
				}
			}
		}
	}

	public final int getCount()
	{
		if (messages != null)
		{
			return messages.size();
		}
		else
		{
			return 0;
		}
	}

	public final Object getItem(int position)
	{
		if (messages != null)
		{
			return messages.get(position);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Row ids are positions, so an id does not stay with a message when the list changes.
	 */
	public final long getItemId(int position)
	{
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		MessageRowHolder holder;
		
		// A new row is inflated once and its child views are cached in the tag. A recycled row
		// reuses that holder.
		if (convertView == null)
		{
			v = inflater.inflate(R.layout.messages_list_row, null);
			holder = new MessageRowHolder();
			holder.icon = (ImageView)v.findViewById(R.id.messages_list_row_icon);
			holder.address = (TextView)v.findViewById(R.id.messages_list_row_address);
			holder.text = (TextView)v.findViewById(R.id.messages_list_row_text);
			holder.date = (TextView)v.findViewById(R.id.messages_list_row_date);
			v.setTag(holder);
		}
		else
		{
			holder = (MessageRowHolder)convertView.getTag();
		}
		
		Message2 message = (Message2)getItem(position);
		
		// icon...
		holder.icon.setImageResource(R.drawable.ic_list_contact);
		
		// address
		TextView address = holder.address;
		String addressStr = null;
		
		// Flag 0 names the other party, flag 1 uses the messages_me string, and any other flag
		// leaves the label null.
		switch (message.getUnreadFlag())
		{
			case 0:
			{
				// For thread id 1, the address is looked up in the XMPP roster and replaced by the
				// contact's name when that name is not blank. Otherwise the raw address stays.
				// Other thread ids go through resolveDisplayName with the contact cache.
				if (message.getThreadId() == 1)
				{
					addressStr = message.getAddress();
					XmppRosterSource roster = VippieApplication.getXmppService().getRoster();
	
					if (roster != null)
					{
						XmppContact contact = roster.findContact(addressStr);
	
						if (contact != null)
						{
							String name = contact.getName();
	
							if (!StringUtils.isBlank(name))
							{
								addressStr = name;
							}
						}
					}
				}
				else
				{
					addressStr = VippieApplication.resolveDisplayName(contactCache, message.getAddress());	
				}
				break;
			}
			
			case 1:
			{
				addressStr = context.getString(R.string.messages_me);
				break;
			}
		}
		
		address.setText(addressStr);
		
		holder.text.setText(message.getBody());
		
		// date
		TextView date = holder.date;
		String dateStr = "";
		
		// Rows with flag 0, and sent messages, show a timestamp. If the message has the same year,
		// month and day of month as now, it shows the today string plus HH:mm; otherwise it shows
		// MM-dd plus HH:mm. Other rows show the send-error string for thread id 0 and an empty
		// label for any other thread id.
		if (message.getUnreadFlag() == 0 || message.isSent())
		{
			Date messageDate = message.getDate();
			Date currentDate = Calendar.getInstance().getTime();
			
			if (messageDate.getYear() == currentDate.getYear() && messageDate.getMonth() == currentDate.getMonth() &&
				messageDate.getDate() == currentDate.getDate())
			{
				dateStr = context.getString(R.string.date_today) + " " + timeFormat.format(messageDate);
			}
			else
			{
				dateStr = dateFormat.format(messageDate) + " " + timeFormat.format(messageDate);
			}
		}
		else
		{
			switch (message.getThreadId())
			{
				case 0:
				{
					dateStr = context.getResources().getString(R.string.send_error);
					break;
				}
			}
		}
		
		date.setText(dateStr);
		
		return v;
	}
}
