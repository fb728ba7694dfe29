/*
 * Maps primitive long keys to objects with two parallel arrays kept in ascending key order over
 * the first size slots and searched by binary search. Removal shifts nothing: delete and removeAt
 * overwrite the value with the SparseMarker.deleted() marker and set needsCompaction. The next
 * size(), indexOfKey, keyAt or valueAt, or a put or insert that finds the arrays full, then slides
 * the live entries down over the marked ones. put appends in place when keys arrive in rising
 * order and otherwise hands off to insert, which shifts entries to open a slot.
 */
package unnamed;

import java.util.Arrays;

public class LongObjectMap implements Cloneable {
    /**
     * True while some slot in [0, size) holds the deleted marker; every compaction and clear()
     * reset it.
     */
    public boolean needsCompaction;
    /**
     * Counts used slots including marked ones until a compaction drops them, so size() can differ
     * from this field.
     */
    public int size;
    public long[] keys;
    public Object[] values;

    public LongObjectMap() {
        this(0, 1, null);
    }

    public LongObjectMap(int initialCapacity) {
        // Capacity 0 shares the EMPTY arrays, so the first put must grow them before writing.
        if (initialCapacity == 0) {
            this.keys = PrimitiveArrays.EMPTY_LONGS;
            this.values = PrimitiveArrays.EMPTY_OBJECTS;
        } else {
            // Rounded through idealLongArraySize, so keys.length can exceed the requested
            // capacity.
            initialCapacity = PrimitiveArrays.idealLongArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    // Default-arguments constructor: bit 0 of the mask selects the default capacity of 10
    public LongObjectMap(int initialCapacity, int defaultsMask, DefaultsMarker marker) {
        this((defaultsMask & 1) != 0 ? 10 : initialCapacity);
    }

    public void put(long key, Object value) {
        int i = this.size;
        // Fast path: an empty map, or a key above the last stored key, is appended at index size
        // without breaking the order; a marked last slot still holds its key, so the comparison
        // stays valid.
        if (i == 0 || key > this.keys[i - 1]) {
            // Compacts only when marked slots exist and the arrays are full, since reclaiming them
            // may avoid growing.
            if (this.needsCompaction && i >= this.keys.length) {
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i3 = 0;
                for (int i2 = 0; i2 < i; i2++) {
                    Object obj = objArr[i2];
                    if (obj != SparseMarker.deleted()) {
                        if (i2 != i3) {
                            jArr[i3] = jArr[i2];
                            objArr[i3] = obj;
                            objArr[i2] = null;
                        }
                        i3++;
                    }
                }
                this.needsCompaction = false;
                this.size = i3;
                i = i3;
            }
            if (i >= this.keys.length) {
                int newCapacity = PrimitiveArrays.idealLongArraySize(i + 1);
                this.keys = Arrays.copyOf(this.keys, newCapacity);
                this.values = Arrays.copyOf(this.values, newCapacity);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size = i + 1;
        } else {
            insert(key, value);
        }
    }

    public void clear() {
        // Only values are nulled, releasing their references; keys and capacity stay, and size 0
        // hides the old keys.
        int i = this.size;
        Object[] objArr = this.values;
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
        this.size = 0;
        this.needsCompaction = false;
    }

    @Override
    public LongObjectMap clone() {
        try {
            // The arrays are cloned so the copy's inserts and deletes leave this map alone; the
            // value objects themselves are shared, since Object[].clone is shallow.
            LongObjectMap longObjectMap = (LongObjectMap) super.clone();
            longObjectMap.keys = (long[]) this.keys.clone();
            longObjectMap.values = (Object[]) this.values.clone();
            return longObjectMap;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public Object get(long key) {
        // Searches without compacting: marked slots keep their keys, so the order binary search
        // needs still holds, and a hit on a marked slot counts as absent. A stored null and a
        // missing key both give null.
        int index = PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
        if (index < 0 || this.values[index] == SparseMarker.deleted()) {
            return null;
        }
        return this.values[index];
    }

    public Object getOrDefault(long key, Object obj) {
        int index = PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
        if (index < 0 || this.values[index] == SparseMarker.deleted()) {
            return obj;
        }
        return this.values[index];
    }

    public int indexOfKey(long key) {
        // Compacts first so the returned index counts live entries only and lines up with keyAt
        // and valueAt.
        if (this.needsCompaction) {
            int i = this.size;
            long[] jArr = this.keys;
            Object[] objArr = this.values;
            int i2 = 0;
            for (int i3 = 0; i3 < i; i3++) {
                Object obj = objArr[i3];
                if (obj != SparseMarker.deleted()) {
                    if (i3 != i2) {
                        jArr[i2] = jArr[i3];
                        objArr[i2] = obj;
                        objArr[i3] = null;
                    }
                    i2++;
                }
            }
            this.needsCompaction = false;
            this.size = i2;
        }
        return PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
    }

    public long keyAt(int index) {
        if (index < 0 || index >= this.size) {
            // If outOfRange returns rather than throwing, 0 is the result.
            ArgumentErrors.outOfRange("Expected index to be within 0..size()-1, but was ", index);
            return 0;
        } else {
            if (this.needsCompaction) {
                int i = this.size;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i2 = 0;
                for (int i3 = 0; i3 < i; i3++) {
                    Object obj = objArr[i3];
                    if (obj != SparseMarker.deleted()) {
                        if (i3 != i2) {
                            jArr[i2] = jArr[i3];
                            objArr[i2] = obj;
                            objArr[i3] = null;
                        }
                        i2++;
                    }
                }
                this.needsCompaction = false;
                this.size = i2;
            }
            return this.keys[index];
        }
    }

    public void insert(long key, Object value) {
        // A found key is overwritten even if its value is marked deleted, which revives the entry.
        int index = PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        int i = ~index;
        // If the slot at the insertion point is marked, its key is the next larger one, so writing
        // the new key there keeps the order with no shift. Example: keys {10, 20, 30} with 30's
        // value marked; inserting 25 gives index -3, i = 2, and keys become {10, 20, 25}.
        if (i < this.size && this.values[i] == SparseMarker.deleted()) {
            this.keys[i] = key;
            this.values[i] = value;
        } else if (this.needsCompaction && this.size >= this.keys.length) {
            Object[] objArr = this.values;
            int i2 = 0;
            int i3 = 0;
            while (i2 < this.size) {
                Object obj = objArr[i2];
                if (obj != SparseMarker.deleted()) {
                    if (i2 != i3) {
                        this.keys[i3] = this.keys[i2];
                        objArr[i3] = obj;
                        objArr[i2] = null;
                    }
                    i3++;
                }
                i2++;
            }
            this.needsCompaction = false;
            this.size = i3;
            // Compaction moved entries, so the insertion point is searched again.
            i = ~PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
            if (this.size >= this.keys.length) {
                int idealLongArraySize = PrimitiveArrays.idealLongArraySize(this.size + 1);
                this.keys = Arrays.copyOf(this.keys, idealLongArraySize);
                this.values = Arrays.copyOf(this.values, idealLongArraySize);
            }
            // Shifts [i, size) up one slot to open position i; skipped when i equals size.
            if (this.size - i != 0) {
                ArrayUtils.copyLongRange(this.keys, this.keys, i + 1, i, this.size);
                ArrayUtils.copyObjectRange(this.values, this.values, i + 1, i, this.size);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
        } else {
            // Nothing to reclaim: grow if full, then shift and insert. Example: keys {10, 20, 30},
            // inserting 15 gives i = 1, 20 and 30 move to slots 2 and 3, and size becomes 4.
            if (this.size >= this.keys.length) {
                int idealLongArraySize2 = PrimitiveArrays.idealLongArraySize(this.size + 1);
                this.keys = Arrays.copyOf(this.keys, idealLongArraySize2);
                this.values = Arrays.copyOf(this.values, idealLongArraySize2);
            }
            if (this.size - i != 0) {
                ArrayUtils.copyLongRange(this.keys, this.keys, i + 1, i, this.size);
                ArrayUtils.copyObjectRange(this.values, this.values, i + 1, i, this.size);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
        }
    }

    public void delete(long key) {
        int index = PrimitiveArrays.binarySearchLong(this.keys, this.size, key);
        // The key stays so later searches keep working; deleting an absent or already deleted key
        // changes nothing.
        if (index >= 0 && this.values[index] != SparseMarker.deleted()) {
            this.values[index] = SparseMarker.deleted();
            this.needsCompaction = true;
        }
    }

    public void removeAt(int index) {
        // index is a slot position in the arrays as they stand, taken before any compaction.
        if (this.values[index] != SparseMarker.deleted()) {
            this.values[index] = SparseMarker.deleted();
            this.needsCompaction = true;
        }
    }

    public int size() {
        // Compacting here makes the result the count of live entries only.
        if (this.needsCompaction) {
            int i = this.size;
            int i2 = 0;
            long[] jArr = this.keys;
            Object[] objArr = this.values;
            for (int i3 = 0; i3 < i; i3++) {
                Object obj = objArr[i3];
                if (obj != SparseMarker.deleted()) {
                    if (i3 != i2) {
                        jArr[i2] = jArr[i3];
                        objArr[i2] = obj;
                        objArr[i3] = null;
                    }
                    i2++;
                }
            }
            this.needsCompaction = false;
            this.size = i2;
        }
        return this.size;
    }

    public Object valueAt(int index) {
        if (index < 0 || index >= this.size) {
            ArgumentErrors.outOfRange("Expected index to be within 0..size()-1, but was ", index);
            return null;
        } else {
            if (this.needsCompaction) {
                int i = this.size;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i2 = 0;
                for (int i3 = 0; i3 < i; i3++) {
                    Object obj = objArr[i3];
                    if (obj != SparseMarker.deleted()) {
                        if (i3 != i2) {
                            jArr[i2] = jArr[i3];
                            objArr[i2] = obj;
                            objArr[i3] = null;
                        }
                        i2++;
                    }
                }
                this.needsCompaction = false;
                this.size = i2;
            }
            return this.values[index];
        }
    }

    @Override
    public String toString() {
        // size() compacts, so the loop sees no marked slots and keyAt and valueAt do not compact
        // again.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(this.size * 28);
        stringBuilder.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(keyAt(i));
            stringBuilder.append('=');
            Object valueAt = valueAt(i);
            // A map holding itself prints "(this Map)" instead of recursing into its own toString.
            if (valueAt != this) {
                stringBuilder.append(valueAt);
            } else {
                stringBuilder.append("(this Map)");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
