/*
 * One helper that derives the last valid index from the list's size.
 */
package unnamed;

import java.util.List;

/**
 * List index helpers (SafeList).
 */
public abstract class ListHelpers {

    /** Index of the last element, -1 for an empty list. */
    public static int getLastIndex(List list) {
        // A null list throws here instead of giving -1.
        return list.size() - 1;
    }
}
