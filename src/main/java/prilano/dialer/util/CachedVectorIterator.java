/*
 * Iterator wrapper that passes reads straight through. On remove it also drops the owning
 * CachedVector's snapshot, so the snapshot is rebuilt without the removed element.
 */
package prilano.dialer.util;

import java.util.Iterator;

final class CachedVectorIterator implements Iterator {
	final CachedVector owner;
	private Iterator i;
	public CachedVectorIterator(final CachedVector owner, final Iterator i) {
		this.owner = owner;
		this.i = i;
	}
	@Override
	public final boolean hasNext() {
		return i.hasNext();
	}
	@Override
	public final Object next() {
		return i.next();
	}
	
	@Override
	public final void remove() {
		i.remove();
		owner.cache = null;
	}
}
