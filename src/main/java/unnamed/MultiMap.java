/*
 * Groups values under keys in a LinkedHashMap of lists. Every lookup, insert and removal passes
 * the key through key(). put creates a key's list on first use, while reads never add a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map from keys to lists of values, keeping the insertion order of the keys.
 */
public class MultiMap<K, V> implements Iterable<Map.Entry<K, List<V>>> {

    public final Map<K, List<V>> map;

    public MultiMap() {
        this.map = new LinkedHashMap();
    }

    public V getFirst(final K key) {
        final List<V> aList = getAll(key);
        return (aList == null || aList.isEmpty()) ? null : aList.get(0);
    }

    public List<V> getAll(final K key) {
        return List_getOrCreate(key, false);
    }

    /**
     * With create false, a missing key gets a new empty list that is not stored, so adding to it
     * leaves the map unchanged.
     */
    public final List<V> List_getOrCreate(K key, final boolean create) {
        key = key(key);
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList();
            if (create) {
                map.put(key, list);
            }
        }
        return list;
    }

    public void put(final K key, final V value) {
        List_getOrCreate(key, true).add(value);
    }

    /**
     * Hook for mapping keys before use; here it returns the key unchanged.
     */
    public K key(final K aKey) {
        return aKey;
    }

    public List<V> removeAll(final K key) {
        final List<V> list = map.remove(key(key));
        // A missing key gives the shared immutable empty list, which callers must not add to.
        return (list == null) ? Collections.EMPTY_LIST : list;
    }

    public List<V> allValues() {
        final List<V> normalized = new ArrayList();
        for (List<V> list : map.values()) {
            normalized.addAll(list);
        }
        return normalized;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiMap<K, V> other = (MultiMap<K, V>) obj;
        // Equal only when the classes match and every key's values match in order.
        return map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public List<V> replace(final K key, final V value) {
        final List<V> list = removeAll(key);
        // A null value only removes, so replace(k, null) acts like removeAll(k).
        if (value != null) {
            put(key, value);
        }
        return list;
    }

    @Override
    public Iterator<Map.Entry<K, List<V>>> iterator() {
        return map.entrySet().iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }

}
