/*
 * Shows conversation threads, grouped into ThreadSections, as rows of the threads list. setSection
 * swaps in one section and refreshes the view, while getCount and getItem read the flattened
 * sections. Each row shows a photo or default icon, a presence icon when the title matches a
 * roster contact, a display name with the message count, the start of the last message and its
 * date. release drops all references, after which the adapter reports no rows.
 */
package prilano.dialer.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.Conversation;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.messages.ThreadSections;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppRosterSource;
import prilano.dialer.util.BitmapCallback;
import prilano.dialer.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class MessageThreadsAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater inflater;
	private final DateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Optional. When it is null, type 0 threads never load a contact photo.
	 */
	private BitmapCallback imageFilter;
	
	private ThreadSections sections = new ThreadSections();
	    
	public MessageThreadsAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public final int getThreadCount()
	{
		return sections.size2();
	}
	
	public final void setSection(int type, Vector section)
	{
		this.sections.setSection(type, section);
		this.notifyDataSetChanged();
	}
	
	public final void setImageFilter(BitmapCallback filter)
	{
		imageFilter = filter;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list shows stale rows until it is notified.
	 */
	public final void clearSections()
	{
		this.sections.clearSections();
	}
	
	/**
	 * Sets every field to null, so getCount and getItem then return 0 and null. getView must not
	 * run after this because the inflater is gone.
	 */
	public final void release()
	{
		sections = null;
		context = null;
		inflater = null;
		imageFilter = null;
	}	

	public final int getCount()
	{
		if (sections != null)
		{
			return sections.size2();
		}
		else
		{
			return 0;
		}
	}

	public final Object getItem(int position)
	{
		if (sections != null)
		{
			return sections.get(position);
		}
		else
		{
			return null;
		}
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Conversation t = (Conversation)getItem(position);
		View v = convertView;
		ThreadRowHolder holder;
		
		if (convertView == null)
		{
			v = inflater.inflate(R.layout.messages_threads_list_row, null);
			holder = new ThreadRowHolder();
			holder.icon = (ImageView)v.findViewById(R.id.messages_threads_list_row_icon);
			holder.statusIcon = (ImageView)v.findViewById(R.id.contacts_row_status_icon);
			holder.address = (TextView)v.findViewById(R.id.messages_threads_list_row_address);
			holder.thumbnail = (TextView)v.findViewById(R.id.messages_threads_list_row_thumbnail);
			holder.date = (TextView)v.findViewById(R.id.messages_threads_list_row_date);
			v.setTag(holder);
		}
		else
		{
			holder = (ThreadRowHolder)convertView.getTag();
		}
		
		// Icon
		ImageView icon = holder.icon;
		
		// SIP threads show the contact's photo; the others the default contact icon.
		switch (t.getType())
		{
			default:
				icon.setImageResource(R.drawable.ic_list_contact);
				break;
			case 0:
			{
				// A photo is tried only when an image filter is set. The contact comes from the
				// thread data when that is a Contact, and otherwise from a number lookup on the
				// title. A missing contact or photo falls back to the default icon.
				if (imageFilter != null)
				{
					Contact contact;
					Object data = t.getData();
					
					if (data instanceof Contact)
					{
						contact = (Contact)data;
					}
					else
					{
						contact = VippieApplication.getContactManager().findByNumber(t.getTitle(), true);
					}
					
					if (contact != null)
					{
						Bitmap image = VippieApplication.getContactManager().loadPhoto(contact, imageFilter);

						if (image != null)
						{
							icon.setImageBitmap(image);
						}
						else
						{
							icon.setImageResource(R.drawable.ic_list_contact);
						}
					}
					else
					{
						icon.setImageResource(R.drawable.ic_list_contact);
					}
				}
				else
				{
					icon.setImageResource(R.drawable.ic_list_contact);
				}
				break;
			}
		}
		
		// Status icon
		ImageView statusIcon = holder.statusIcon;
		// The presence icon is shown for any thread type whose title matches a roster contact.
		// Otherwise it is hidden, so a recycled row loses an old icon.
		String jid = t.getTitle();
		XmppRosterSource roster = VippieApplication.getXmppService().getRoster();
		XmppContact contact = roster != null ? roster.findContact(jid) : null;

		if (contact != null)
		{
			int status = roster.getPresence(contact).getPresence();
			statusIcon.setImageResource(XmppPresence.getPresenceIcon(status));
			statusIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			statusIcon.setVisibility(View.GONE);
		}
		
		// Address
		TextView address = holder.address;
		String addressStr;
		
		// Type 0 resolves a display name when the data is a Contact, type 1 uses a non-blank
		// roster name when there is one, and every other type keeps the raw title.
		switch (t.getType())
		{
			case 0:
			{
				Object data = t.getData();
				
				if (data instanceof Contact)
				{
					addressStr = VippieApplication.resolveDisplayName((Contact)data, t.getTitle());
				}
				else
				{
					addressStr = t.getTitle();
				}
				break;
			}
			
			case 1:
			{
				addressStr = t.getTitle();
				
			    XmppRosterSource roster2 = VippieApplication.getXmppService().getRoster();

				if (roster2 != null)
				{
					XmppContact contact2 = roster2.findContact(t.getTitle());

					if (contact2 != null)
					{
						String name = contact2.getName();

						if (!StringUtils.isBlank(name))
						{
							addressStr = name;
						}
					}
				}
				break;
			}
			
			default:
			{
				addressStr = t.getTitle();
				break;
			}
		}
	  
		// Appends the message count, so the title 1234 with 3 messages reads 1234 (3).
		address.setText(addressStr + " (" + t.getMessageCount() + ")");
		
		// Base typeface is reused, only the style changes for unread threads; a recycled bold row is
		// made normal again.
		Typeface storedTypeface = holder.address.getTypeface(); 
		
		if (t.hasUnread())
		{
			holder.address.setTypeface(storedTypeface, android.graphics.Typeface.BOLD);
		}
		else
		{
			holder.address.setTypeface(Typeface.create(storedTypeface, android.graphics.Typeface.NORMAL));
		}
		
	    // Thumbnail
		String msg = t.getLastMessage().getBody();
		
		// A body over 32 characters is cut to its first 32 characters plus "...", so a
		// 40-character body shows as 35 characters. A null body is passed through unchanged.
		if (msg != null && msg.length() > 32)
		{
			msg = msg.substring(0, 32) + "...";
		}
		
		holder.thumbnail.setText(msg);
		
		// Date
		TextView date = holder.date;
		Date messageDate = t.getLastMessage().getDate();
		Date currentDate = Calendar.getInstance().getTime();
		
		// Compares year, month and day of month in the default time zone. Today's threads show
		// only HH:mm, and older ones show only MM-dd.
		if (messageDate.getYear() == currentDate.getYear() && messageDate.getMonth() == currentDate.getMonth() &&
			messageDate.getDate() == currentDate.getDate())
		{
			// today
			date.setText(timeFormat.format(messageDate));
		}
		else
		{
			date.setText(dateFormat.format(messageDate));
		}
		
		return v;
	}
}
