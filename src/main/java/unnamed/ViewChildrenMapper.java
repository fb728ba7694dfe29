/*
 * Singleton function object that maps a view to an iterator over its direct children, or to null
 * for a view that is not a ViewGroup. getDescendants passes it to DepthFirstIterator as the step
 * that expands each view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewChildrenMapper extends BaseIntValue implements ResultCallback3 {
    public static final ViewChildrenMapper INSTANCE = new ViewChildrenMapper();

    public ViewChildrenMapper() {
        super(1);
    }

    public final Iterator childrenOf(View it) {
        // Leaf views produce null rather than an empty iterator.
        ViewGroup group = it instanceof ViewGroup ? (ViewGroup) it : null;
        if (group != null) {
            IterableSequence children = ViewGroupTraversal.getChildren(group);
            if (children != null) {
                return children.iterator();
            }
        }
        return null;
    }

    @Override
    public Object invoke(Object p1) {
        return this.childrenOf((android.view.View) p1);
    }
}
