/*
 * Keeps named lists of objects in memory; the map is concurrent and each list is guarded by
 * locking on the list itself. Only add creates a list. Every other operation reports a missing
 * list through its return value (false, -1 or an empty copy) and does not create one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryListStore implements JsonStore {
	public ConcurrentHashMap<String, ArrayList<Object>> lists = new ConcurrentHashMap<>();

	@Override
	public boolean add(final String listName, final Object value) {
		ArrayList<Object> list = new ArrayList<>();
		// putIfAbsent makes concurrent first adds agree on one list; the losing thread's fresh
		// list is discarded.
		ArrayList<Object> previous = lists.putIfAbsent(listName, list);
		if (previous != null) {
			list = previous;
		}
		synchronized (list) {
			list.add(value);
		}
		return true;
	}

	@Override
	public boolean remove(final String listName, final Object value) {
		ArrayList<Object> list = lists.get(listName);
		if (list == null) {
			return false;
		}
		synchronized (list) {
			// Removes only the first equal element, and the method returns true even when nothing
			// matched.
			list.remove(value);
		}
		return true;
	}

	@Override
	public boolean replace(final String listName, final Object oldValue, final Object newValue) {
		ArrayList<Object> list = lists.get(listName);
		if (list == null) {
			return false;
		}
		synchronized (list) {
			final int index = list.indexOf(oldValue);
			if (index < 0) {
				return false;
			}
			list.set(index, newValue);
			return true;
		}
	}

	@Override
	public ArrayList<Object> getAll(final String listName) {
		final ArrayList<Object> list = lists.get(listName);
		if (list == null) {
			return new ArrayList<>();
		}
		synchronized (list) {
			// Returns a copy so that callers can iterate it without holding the lock.
			return new ArrayList<>(list);
		}
	}

	@Override
	public int count(final String listName) {
		final ArrayList<Object> list = lists.get(listName);
		if (list == null) {
			// -1 tells a missing list apart from an existing empty list, which returns 0.
			return -1;
		}
		synchronized (list) {
			return list.size();
		}
	}

	@Override
	public boolean clear(final String listName) {
		final ArrayList<Object> list = lists.get(listName);
		if (list == null) {
			return false;
		}
		synchronized (list) {
			list.clear();
		}
		return true;
	}

	@Override
	public boolean move(final String listName, final int fromIndex, final int toIndex) {
		final ArrayList<Object> list = lists.get(listName);
		if (list == null) return false;
		synchronized (list) {
			final int size = list.size();
			if (fromIndex < 0 || fromIndex > size - 1 || toIndex < 0 || toIndex > size - 1) return false;
			// Adjacent swaps shift the element one step at a time; moving index 1 to 3 in
			// [a,b,c,d] gives [a,c,b,d] and then [a,c,d,b].
			if (fromIndex < toIndex) {
				for (int i = fromIndex; i < toIndex; i++) {
					Collections.swap(list, i, i + 1);
				}
			} else {
				for (int i = fromIndex; i > toIndex; i--) {
					Collections.swap(list, i, i - 1);
				}
			}
			return true;
		}
	}
}
