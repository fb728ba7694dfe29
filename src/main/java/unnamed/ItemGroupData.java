/*
 * Data holder for a named, labelled group with three lists of items, extending PrioritizedItem.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemGroupData extends PrioritizedItem {

    public List firstItems = new ArrayList();

    public List secondItems = new ArrayList();

    public List thirdItems = new ArrayList();

    public String name2;

    public String label;

    /**
     * The getters return the live lists, so callers add or remove items in place; each list starts
     * empty.
     */
    public List getFirstItems()
    {
        return firstItems;
    }

    public List getSecondItems()
    {
        return secondItems;
    }

    public List getThirdItems()
    {
        return thirdItems;
    }

    public void setName2(String name2)
    {
        this.name2 = name2;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

}
