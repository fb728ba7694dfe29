/*
 * A base value that gathers items in insertion order. getItems returns that same list, so changes
 * made through it show in the value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectingValue extends PrioritizedItem {
    public List items;

    public CollectingValue() {
        this.items = new ArrayList();
    }

    public void addItem(final Object item) {
        this.items.add(item);
    }

    public List getItems() {
        return this.items;
    }
}
