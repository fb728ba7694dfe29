/*
 * Insertion-ordered map stored as a doubly linked list of immutable Node entries, with key lookup
 * done by a linear equals scan. Every iterator it creates is recorded as a weak key in mIterators.
 * Before remove unlinks a node, it calls supportRemove on each live iterator, so a traversal in
 * progress steps past the removed node. Ascending and descending iterators stop at the end node
 * current when they were created, so later additions are not visited; Cursor2 follows links live
 * and does see them.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {
    /**
     * mStart and mEnd are the head and tail nodes; both are null exactly when the map is empty.
     */
    public Node mStart;
    public Node mEnd;
    /**
     * Weak keys let iterators that are no longer referenced drop out; the Boolean values are never
     * read.
     */
    public final WeakHashMap mIterators= new WeakHashMap();
    public int mSize;

    /**
     * Returns the matching Node, not its value, or null. The scan calls equals on stored keys, so
     * every stored key must be non-null.
     */
    public Node get(Object k) {
        Node node;
        for (node = mStart; node != null; node = node.mNext) {
            if (node.mKey.equals(k)) {
                break;
            }
        }
        return node;
    }

    /**
     * Keeps an existing value and returns it; returns null after inserting. A stored value is
     * never replaced.
     */
    public Object putIfAbsent(Object key, Object v) {
        Node entry = get(key);
        if (entry != null) {
            return entry.mValue;
        }
        putEntry(key, v);
        return null;
    }

    /**
     * Appends at the tail without checking for an existing key, so calling it directly can create
     * duplicates, and get then finds the earliest one. Example: putEntry(a,1) then putEntry(a,2)
     * gives size 2 and get(a) returns a=1.
     */
    public Node putEntry(Object key, Object v) {
        Node newEntry = new Node(key, v);
        mSize++;
        if (mEnd == null) {
            mStart = newEntry;
            mEnd = mStart;
            return newEntry;
        }

        mEnd.mNext = newEntry;
        newEntry.mPrevious = mEnd;
        mEnd = newEntry;
        return newEntry;
    }

    public Object remove(Object key) {
        Node toRemove = get(key);
        if (toRemove == null) {
            return null;
        } else {
            mSize--;
            // Iterators are notified while the node still has its links, because their adjustment
            // uses mNext and mPrevious of the node being removed.
            if (!mIterators.isEmpty()) {
                for (Object supportRemove : mIterators.keySet()) {
                    ((SupportRemove) supportRemove).supportRemove(toRemove);
                }
            }

            if (toRemove.mPrevious != null) {
                toRemove.mPrevious.mNext = toRemove.mNext;
            } else {
                mStart = toRemove.mNext;
            }

            if (toRemove.mNext != null) {
                toRemove.mNext.mPrevious = toRemove.mPrevious;
            } else {
                mEnd = toRemove.mPrevious;
            }

            // The removed node keeps its key and value but no links.
            toRemove.mNext = null;
            toRemove.mPrevious = null;
            return toRemove.mValue;
        }
    }

    /**
     * Returns the head entry, or null when the map is empty.
     */
    public Map.Entry eldest() {
        return mStart;
    }

    public Map.Entry newest() {
        return mEnd;
    }

    /**
     * Walks from tail to head and is registered so removals can adjust it.
     */
    public Iterator descendingIterator() {
        DescendingIterator iterator = new DescendingIterator(mEnd, mStart);
        mIterators.put(iterator, Boolean.valueOf(false));
        return iterator;
    }

    public int size() {
        return mSize;
    }

    /**
     * Uses Node.toString, so a map holding a→1 and b→2 prints "[a=1, b=2]".
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            result.append(((Object)iterator.next()));
            if (iterator.hasNext()) {
                result.append(", ");
            }
        }
        result.append("]");
        return result.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap other = (IterableLinkedMap) o;
        if (size() != other.size()) {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        // Equality needs the same entries in the same order; Node.equals only matches other Node
        // instances with equal key and value.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // The sum of entry hashes, so maps that are equal by equals always get the same value.
        int h = 0;
        for (Object entry : this) {
            h += ((Map.Entry) entry).hashCode();
        }
        return h;
    }

    public Iterator iterator() {
        AscendingIterator iterator = new AscendingIterator(mStart, mEnd);
        mIterators.put(iterator, Boolean.valueOf(false));
        return iterator;
    }

    /**
     * Unlike iterator(), this cursor is not bounded by the tail it saw at creation.
     */
    public Cursor2 iteratorWithAdditions() {
        Cursor2 cursor = new Cursor2();
        mIterators.put(cursor, Boolean.valueOf(false));
        return cursor;
    }


    /**
     * mNext is the node to return next and mExpectedEnd the last node to visit; both become null
     * once no nodes remain to visit.
     */
    public abstract static class BaseIterator extends SupportRemove implements Iterator<Node> {

        public Node mExpectedEnd;
        public Node mNext;

        public BaseIterator(Node mNext, Node mExpectedEnd) {
            this.mExpectedEnd = mExpectedEnd;
            this.mNext = mNext;
        }

        public boolean hasNext() {
            return mNext != null;
        }

        public Node next() {
            Node result = mNext;
            // Advancing before returning means hasNext already reflects the state after this node.
            mNext = forward();
            return result;
        }

        public final Node forward() {
            // Iteration ends after the expected end has been returned, or when a removal has
            // cleared the end.
            if (mNext == mExpectedEnd || mExpectedEnd == null) {
                return null;
            }
            return nextNode(mNext);
        }

        public abstract Node nextNode(Node node);

        public abstract Node backward(Node node);
        @Override
        public void supportRemove(Node entry) {
            // Removing the only node left to visit, which is both next and end, ends iteration.
            // The two checks below then match nothing, since both fields are null.
            if (mExpectedEnd == entry && entry == mNext) {
                mNext = null;
                mExpectedEnd = null;
            }

            // If the end node is removed, the end moves one step back. Example: ascending over
            // A,B,C with next B; removing C sets the end to B, so B is the last node returned.
            if (mExpectedEnd == entry) {
                mExpectedEnd = backward(mExpectedEnd);
            }

            if (mNext == entry) {
                // If the next node is removed, skip to its successor, which its links still give.
                // Example: next B, end C; removing B makes next C.
                mNext = forward();
            }
        }
    }

    public static class AscendingIterator extends BaseIterator {
            /**
             * Starts at the given node and follows mNext toward expectedEnd.
             */
            public AscendingIterator(Node start, Node expectedEnd) {
                super(start, expectedEnd);
            }

        @Override
        public Node nextNode(Node node) {
            return node.mNext;
        }

        @Override
        public Node backward(Node node) {
            return node.mPrevious;
        }
    }

    public static class DescendingIterator extends BaseIterator {

        /**
         * Constructed from descendingIterator with the tail as start and the head as expected end,
         * so it follows mPrevious.
         */
        public DescendingIterator(Node start, Node expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node nextNode(Node node) {
            return node.mPrevious;
        }

        @Override
        public Node backward(Node node) {
            return node.mNext;
        }
    }

    /**
     * Key and value are fixed at construction; setValue always throws.
     */
    public static class Node implements Map.Entry {
        public final Object mKey;
        public final Object mValue;
        public Node mNext;
        public Node mPrevious;

        public Node(Object mKey, Object mValue) {
            this.mKey = mKey;
            this.mValue = mValue;
        }

        @Override
        public Object getKey() {
            return mKey;
        }

        @Override
        public Object getValue() {
            return mValue;
        }

        @Override
        public Object setValue(Object o) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node entry = (Node) o;
            // Both key and value must be non-null, or this and hashCode throw a
            // NullPointerException.
            return mKey.equals(entry.mKey) && mValue.equals(entry.mValue);
        }

        @Override
        public int hashCode() {
            return mKey.hashCode() ^ mValue.hashCode();
        }
    }

    public abstract static class SupportRemove {
        public abstract void supportRemove(Node entry);
    }

    /**
     * Inner class, so it reads the enclosing map's current head. mBackward is the node returned
     * last; mBeforeStart stays true until the first next.
     */
    public class Cursor2 extends SupportRemove implements Iterator {
        public Node mBackward;
        public boolean mBeforeStart = true;

        @Override
        public boolean hasNext() {
            if (mBeforeStart) {
                return mStart != null;
            }
            // Reads the link live, so a node appended after the current last node is still
            // reached.
            return mBackward != null && mBackward.mNext != null;
        }

        @Override
        public Node next() {
            // At the end this returns null instead of throwing.
            if (mBeforeStart) {
                mBeforeStart = false;
                mBackward = mStart;
            } else {
                if (mBackward != null) {
                    mBackward = mBackward.mNext;
                } else {
                    mBackward = null;
                }
            }
            return mBackward;
        }

        @Override
        public void supportRemove(Node entry) {
            // Removing the node last returned steps back to its predecessor so the next call
            // continues at its successor. If the first node is removed, mBackward becomes null,
            // the cursor is again before start and resumes from the new head.
            if (entry == mBackward) {
                mBackward = mBackward.mPrevious;
                mBeforeStart = mBackward == null;
            }
        }
    }
}
