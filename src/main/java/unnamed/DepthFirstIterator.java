/*
 * Walks a tree in pre-order. next returns an item from the current level's iterator, then
 * pushChildren asks childrenFunction for that item's children. If there are any, it saves the
 * current iterator on stack and descends into them. hasNext only checks current, which works
 * because pushChildren climbs back up after every leaf.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DepthFirstIterator implements Iterator {

    public final ResultCallback3 childrenFunction;
    public final List stack;

    public Iterator current;

    public DepthFirstIterator(Iterator rootIterator, ResultCallback3 getChildren) {
        super();
        this.childrenFunction = getChildren;
        this.stack = new ArrayList();
        this.current = rootIterator;
    }

    /** Descends into the item's children, or climbs back up once the current level is exhausted. */
    public final void pushChildren(Object item) {
        Iterator iterator = (Iterator) this.childrenFunction.apply(item);
        if (iterator != null && iterator.hasNext()) {
            this.stack.add(this.current);
            this.current = iterator;
        } else {
            // Example: the root yields A then B, and A's children yield A1. After A1, current is
            // exhausted, so the saved root iterator is restored and B comes next. A null or empty
            // children iterator is treated as a leaf.
            while (!this.current.hasNext() && !this.stack.isEmpty()) {
                this.current = (Iterator) CollectionsKt2.last(this.stack);
                ListUtils.removeLast(this.stack);
            }
        }

    }

    @Override
    public Object next() {
        Object result = this.current.next();
        this.pushChildren(result);
        return result;
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean hasNext() {
        return this.current.hasNext();
    }

}
