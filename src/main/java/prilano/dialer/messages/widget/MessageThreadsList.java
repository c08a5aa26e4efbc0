/*
 * A ListView that owns a MessageThreadsAdapter and passes its section, count and image-filter
 * operations through to callers. The adapter is built in a field initializer, which runs after the
 * ListView constructor, so getContext already returns the context.
 */
package prilano.dialer.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jalvatra.messages.Conversation;

import prilano.dialer.util.BitmapCallback;

import java.util.Vector;

public class MessageThreadsList extends ListView
{
	private MessageThreadsAdapter adapter = new MessageThreadsAdapter(getContext());
	
	public MessageThreadsList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAdapter(adapter);
	}
	
	public final Conversation getThread(int position)
	{
		return (Conversation)adapter.getItem(position);
	}
	
	/**
	 * Clears the sections without notifying the adapter, so call notifyChanged afterwards to
	 * redraw.
	 */
	public final void clearThreads()
	{
		adapter.clearSections();
	}
	
	public final void setSection(int type, Vector section)
	{
		adapter.setSection(type, section);
	}
	
	public final void setImageFilter(BitmapCallback filter)
	{
		if (adapter != null)
		{
			adapter.setImageFilter(filter);
		}
	}
	
	public final int getThreadCount()
	{
		return adapter.getThreadCount();
	}
	
	public final void notifyChanged()
	{
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes the listeners and the adapter, releases the adapter and sets the field to null.
	 * After this, only setImageFilter checks for the null adapter.
	 */
	protected void onDetachedFromWindow()
	{
		setOnItemClickListener(null);
		setOnItemLongClickListener(null);
		setOnItemSelectedListener(null);
		setAdapter(null);
		adapter.release();
		adapter = null;
		super.onDetachedFromWindow();
	}
}
