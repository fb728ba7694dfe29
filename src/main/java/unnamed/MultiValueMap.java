/*
 * Maps each key to a list of values, with keys kept in insertion order by a LinkedHashMap. Every
 * lookup and removal passes the key through normalizeKey first, so a subclass can override that
 * hook to merge keys; here it returns the key unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiValueMap implements Iterable {
    public final Map map = new LinkedHashMap();

    public List values() {
        // Flattens the lists in key order, so a→[1,2] and b→[3] give [1,2,3].
        ArrayList values = new ArrayList();
        for (List value : (Collection<List>) this.map.values()) {
            values.addAll(value);
        }
        return values;
    }

    public Object getFirst(Object key) {
        List values = get(key);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    public Object normalizeKey(Object key) {
        return key;
    }

    /**
     * An absent key yields a new empty list that is never stored, so adding to it leaves the map
     * unchanged.
     */
    public List get(Object key) {
        return getOrCreateList(key, false);
    }

    public final List getOrCreateList(Object key, boolean create) {
        Object key2 = normalizeKey(key);
        List storedValues = (List) this.map.get(key2);
        if (storedValues == null) {
            ArrayList valueList = new ArrayList();
            storedValues = valueList;
            if (create) {
                this.map.put(key2, valueList);
            }
        }
        return storedValues;
    }

    public void put(Object key, Object value) {
        getOrCreateList(key, true).add(value);
    }

    public List remove(Object key) {
        Object normalizedKey = normalizeKey(key);
        List removed = (List) this.map.remove(normalizedKey);
        if (removed == null) {
            // An absent key returns the shared Collections.EMPTY_LIST, which rejects any change.
            return Collections.EMPTY_LIST;
        }
        return removed;
    }

    /**
     * Drops all values under the key and then stores newValue alone, unless it is null, in which
     * case the key stays absent.
     */
    public List replace(Object key, Object newValue) {
        List removed = remove(key);
        if (newValue != null) {
            put(key, newValue);
        }
        return removed;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // MultiValueMap.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MultiValueMap mul = (MultiValueMap) object;
        return this.map.equals(mul.map);
    }

    public int hashCode() {
        return this.map.hashCode();
    }

    /**
     * Iterates Map.Entry objects, each pairing a stored key with its live value list.
     */
    public Iterator iterator() {
        return this.map.entrySet().iterator();
    }

    public String toString() {
        return this.map.toString();
    }
}
