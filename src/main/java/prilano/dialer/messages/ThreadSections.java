/*
 * Stores list rows in sections keyed by an int type and shows them as one flat list. size2 adds up
 * the section sizes, and get maps a flat position to a section and an offset. SparseArray keeps
 * its keys sorted, so sections are visited in ascending key order.
 */
package prilano.dialer.messages;

import android.util.SparseArray;

import java.util.Vector;

public final class ThreadSections
{
	private final Vector emptySection = new Vector(0);
	private final SparseArray sections = new SparseArray(20);
	
	public final int size2()
	{
		int size = 0;
		int i = 0;
		
		for (i = 0; i < sections.size(); i++)
		{
			int key = sections.keyAt(i);
			Vector section = (Vector)sections.get(key);
			size += section.size();
		}
		
		return size;
	}
	
	/**
	 * Walks the sections with a running offset. With sections of sizes 3 and 2, position 4 fails 4
	 * < 3 in the first section and passes 4 < 5 in the second, at index 1. A position at or past
	 * the total throws.
	 */
	public final Object get(int position)
	{
		int step = 0;
		int offset = 0;
		int i = 0;
		
		for (i = 0; i < sections.size(); i++)
		{
			int key = sections.keyAt(i);
			Vector section = (Vector)sections.get(key);
			step = section.size();
			
			if (position < offset + step)
			{
				return section.get(position - offset);
			}
			
			offset += step;
		}
		
		throw new ArrayIndexOutOfBoundsException();
	}
	
	public final void setSection(int type, Vector section)
	{
		if (section == null)
		{
			section = emptySection;
		}
		
		this.sections.put(type, section);
	}
	
	/**
	 * Keeps every key but points each one at the shared empty Vector, so the count drops to zero
	 * and the section order stays the same.
	 */
	public final void clearSections()
	{
		int i = 0;
		
		for (i = 0; i < sections.size(); i++)
		{
			int key = sections.keyAt(i);
			sections.put(key, emptySection);
		}
	}
}
