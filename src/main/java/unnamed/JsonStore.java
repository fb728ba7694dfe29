/*
 * Declares operations on ordered lists addressed by name: append, remove, replace in place,
 * reorder, empty, read a copy and count. The changing calls report their outcome as a boolean, so
 * a caller can tell a refused change from a done one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Named lists of objects: MemoryListStore keeps them in memory, JsonTableStore in JSON files.
 * Each list is addressed by a name, usually a class name.
 */
public interface JsonStore {

    /**
     * Appends value to the list.
     */
    boolean add(String listName, Object value);

    /**
     * Removes value from the list.
     */
    boolean remove(String listName, Object value);

    /**
     * Puts newValue where oldValue stands.
     */
    boolean replace(String listName, Object oldValue, Object newValue);

    /**
     * A copy of the list's contents, empty for an unknown list.
     */
    ArrayList<Object> getAll(String listName);

    int count(String listName);

    /**
     * Empties the list.
     */
    boolean clear(String listName);

    /**
     * Moves the entry at fromIndex to toIndex.
     */
    boolean move(String listName, int fromIndex, int toIndex);
}
