package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Turns index-based access into an Iterator: subclasses supply elementAt and removeAt, next walks
 * index up to size, and remove deletes the element last returned.
 */
public abstract class IndexedIterator implements Iterator {

    public int index;
    public boolean canRemove;
    public int size;

    public IndexedIterator(int size) {
        this.size = size;
    }

    public abstract Object elementAt(int index);

    public abstract void removeAt(int index);

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        Object obj = elementAt(index);
        index++;
        canRemove = true;
        return obj;
    }

    @Override
    public void remove() {
        if (canRemove) {
            // Stepping index back first keeps the cursor on the element that shifts into the freed
            // slot, and shrinking size keeps hasNext in step; remove without a fresh next only
            // logs an error.
            removeAt(--index);
            canRemove = false;
            size--;
        } else {
            Logger.error("Call next() before removing an element.");
        }
    }
}
