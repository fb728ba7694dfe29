/*
 * Lazy iterables over a ViewGroup's direct children and over all its descendants. Each iterator()
 * call starts a fresh traversal that reads the group's current children. getDescendants combines
 * the child iterator with ViewChildrenMapper inside a DepthFirstIterator.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public abstract class ViewGroupTraversal {

    public static final IterableSequence getChildren(final ViewGroup viewGroup) {
        return new IterableSequence() {
            public Iterator iterator() {
                return ViewGroupTraversal.childIterator(viewGroup);
            }
        };
    }

    public static final IterableSequence getDescendants(final ViewGroup viewGroup) {
        return new IterableSequence() {
            public Iterator iterator() {
                return new DepthFirstIterator(ViewGroupTraversal.getChildren(viewGroup).iterator(), ViewChildrenMapper.INSTANCE);
            }
        };
    }

    public static final Iterator childIterator(final ViewGroup viewGroup) {
        return new Iterator<View>() {
            // Index of the next child to return.
            private int index;

            public View next() {
                // getChildAt returns null for an out-of-range index, which is turned into an
                // IndexOutOfBoundsException.
                View childAt = viewGroup.getChildAt(this.index++);
                if (childAt != null) {
                    return childAt;
                }
                throw new IndexOutOfBoundsException();
            }

            public boolean hasNext() {
                return this.index < viewGroup.getChildCount();
            }

            public void remove() {
                // Removes the child returned last and steps the index back, so the child that
                // shifts into its place is not skipped. Example: after returning child 2 the index
                // is 3; removal deletes child 2 and sets the index to 2.
                int i = this.index - 1;
                this.index = i;
                viewGroup.removeViewAt(i);
            }
        };
    }
}
