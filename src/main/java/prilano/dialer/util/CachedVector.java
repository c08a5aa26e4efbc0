/*
 * A Vector that also keeps a lazily built array snapshot of its elements, typed by the subclass's
 * newArray. Each mutator that changes size or order drops the snapshot by setting cache to null,
 * so the next getCachedArray rebuilds it. set and setElementAt patch one slot in place instead.
 * Removals through iterator() go through CachedVectorIterator, which clears the snapshot the same
 * way. Repeated getCachedArray calls with no change in between return the same array object.
 */
package prilano.dialer.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class CachedVector extends Vector {
    /**
     * Snapshot of the elements, or null when it is stale and must be rebuilt.
     */
    Object[] cache;

    public CachedVector() {
        super();
        cache = null;
    }

    public CachedVector(final int i) {
        super(i);
        cache = null;
    }

    private void setCachedElement(final int i, final Object obj) {
        // If no snapshot exists yet, ensureCache copies the vector, which already holds obj, so
        // the store that follows writes the value that was just copied.
        ensureCache();
        cache[i] = obj;
    }

    private void ensureCache() {
        if (cache == null) {
            // The array is sized to the current element count, so toArray fills it rather than
            // allocating another one. For example, size 3 gives a 3-slot array of the subclass's
            // element type.
            final Object[] ca = newArray(size());
            toArray(ca);
            cache = ca;
        }
    }

    /**
     * Hands out the shared snapshot itself, not a copy, so writes into it are seen by later
     * callers until the next mutation.
     */
    public final synchronized Object[] getCachedArray() {
        ensureCache();
        return cache;
    }

    /**
     * Subclasses return an array of their element type with length i, which fixes the runtime type
     * of the snapshot.
     */
    public abstract Object[] newArray(final int i);

    @Override
    public synchronized void add(final int i, final Object obj) {
        super.add(i, obj);
        cache = null;
    }

    @Override
    public synchronized boolean add(final Object obj) {
        boolean res = super.add(obj);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized boolean addAll(final int i, final Collection c) {
        boolean res = super.addAll(i, c);
        // addAll reports false for an empty collection; the snapshot still matches then and is
        // kept.
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized boolean addAll(final Collection c) {
        boolean res = super.addAll(c);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized void addElement(final Object obj) {
        super.addElement(obj);
        cache = null;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        cache = null;
    }

    @Override
    public synchronized boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public synchronized int hashCode() {
        return super.hashCode();
    }

    @Override
    public synchronized void insertElementAt(final Object obj, final int i) {
        super.insertElementAt(obj, i);
        cache = null;
    }

    /**
     * This method is not synchronized. It wraps Vector's iterator so that a removal through the
     * iterator also clears the snapshot.
     */
    @Override
    public Iterator iterator() {
        return new CachedVectorIterator(this, super.iterator());
    }

    @Override
    public synchronized Object remove(final int i) {
        Object res = super.remove(i);
        cache = null;
        return res;
    }

    @Override
    public synchronized boolean remove(final Object obj) {
        boolean res = super.remove(obj);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized boolean removeAll(final Collection c) {
        boolean res = super.removeAll(c);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized void removeAllElements() {
        super.removeAllElements();
        cache = null;
    }

    @Override
    public synchronized boolean removeElement(final Object obj) {
        boolean res = super.removeElement(obj);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized void removeElementAt(final int i) {
        super.removeElementAt(i);
        cache = null;
    }

    @Override
    protected synchronized void removeRange(final int i, final int j) {
        super.removeRange(i, j);
        cache = null;
    }

    @Override
    public synchronized boolean retainAll(final Collection c) {
        boolean res = super.retainAll(c);
        if (res) {
            cache = null;
        }
        return res;
    }

    @Override
    public synchronized void setSize(final int i) {
        // setSize can append nulls or drop elements, so the old snapshot length would no longer
        // match.
        super.setSize(i);
        cache = null;
    }

    @Override
    public synchronized Object set(final int i, final Object obj) {
        // A replacement keeps the size unchanged, so slot i is updated rather than the whole
        // snapshot discarded. super.set throws on an out-of-range index before the snapshot is
        // touched.
        Object res = super.set(i, obj);
        setCachedElement(i, obj);
        return res;
    }

    @Override
    public synchronized void setElementAt(final Object obj, final int i) {
        super.setElementAt(obj, i);
        setCachedElement(i, obj);
    }

}
