/*
 * Wraps a raw ArrayList and removes its last element only when ListHelpers reports a non-negative
 * last index.
 */
package unnamed;

import java.util.ArrayList;

public final class SafeList
{
    public final ArrayList items = new ArrayList();

    public final void removeLast()
    {
        int lastIndex = ListHelpers.getLastIndex(this.items);
        if (0 <= lastIndex)
        {
            this.items.remove(lastIndex);
        }
    }
}
