/*
 * Copies the elements of an IterableSource into a List, choosing the list kind by how many
 * elements the iterator yields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionUtils extends AbstractCollections {

    public static List toList(IterableSource source) {
        Iterator it = source.iterator();
        if (!it.hasNext()) {
            return EmptyLists.emptyList();
        }
        Object first = it.next();
        // Zero elements return EmptyLists.emptyList() and one returns a singleton list, so only
        // two or more elements allocate an ArrayList.
        if (!it.hasNext()) {
            return SingletonLists.singletonList(first);
        }
        List ret = new ArrayList();
        ret.add(first);
        do {
            ret.add(it.next());
        } while(it.hasNext());

        return ret;
    }
}
