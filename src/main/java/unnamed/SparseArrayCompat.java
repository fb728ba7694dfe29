package unnamed;

import java.util.Arrays;

/**
 * Maps int keys to values using sorted parallel arrays.
 *
 * <p>Removed entries are left marked as deleted instead of being compacted
 * immediately. Such an entry can be re-used for the same key, or compacted
 * later in a single garbage collection step of all removed entries.</p>
 */
public class SparseArrayCompat<E> implements Cloneable {
    /**
     * True while deleted markers may remain in the arrays. Index-based reads compact them first.
     */
    public boolean garbage;
    public int[] keys;
    public int size;
    public Object[] values;

    /**
     * Creates a new SparseArrayCompat containing no mappings.
     */
    public SparseArrayCompat() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public SparseArrayCompat(int initialCapacity) {
        // Zero capacity shares the empty arrays, and the first insert grows them.
        if (initialCapacity == 0) {
            this.keys = PrimitiveArrays.EMPTY_INTS;
            values = PrimitiveArrays.EMPTY_OBJECTS;
            return;
        }

        int idealCapacity = PrimitiveArrays.idealIntArraySize(initialCapacity);
        this.keys = new int[idealCapacity];
        values = new Object[idealCapacity];
    }

    /**
     * Puts a key/value pair into the array, with a fast path for keys
     * greater than all keys already stored.
     */
    public void append(int key, E value) {
        int currentSize = size;
        // A key that is not above the last key must go through put, which keeps keys sorted and
        // replaces duplicates.
        if (currentSize != 0 && key <= keys[currentSize - 1]) {
            put(key, value);
            return;
        }

        // Compacting before growing may free enough room to avoid a copy.
        if (garbage && currentSize >= keys.length) {
            SparseArrayKt.garbageCollect(this);
        }

        int pos = size;
        if (pos >= keys.length) {
            // Growth size comes from idealIntArraySize(pos + 1), not just one extra slot.
            int n = PrimitiveArrays.idealIntArraySize(pos + 1);

            keys = Arrays.copyOf(keys, n);
            values = Arrays.copyOf(values, n);
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Removes all key-value mappings from this SparseArrayCompat.
     */
    public void clear() {
        int positionCount = size;
        Object[] data = values;
        // Values are nulled so they can be collected. Keys stay put but are unreachable once size
        // is 0, and capacity is kept.
        for (int i = 0; i < positionCount; i++) {
            data[i] = null;
        }
        size = 0;
        garbage = false;
    }

    @Override
    public SparseArrayCompat<E> clone() {
        try {
            SparseArrayCompat<E> clone = (SparseArrayCompat<E>) super.clone();
            // The arrays are copied so the clone does not share storage, but the stored values
            // themselves are shared.
            clone.keys = (int[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return (E) SparseArrayKt.getValue(this, key);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        return (E) SparseArrayKt.getValueOrDefault(this, key, valueIfKeyNotFound);
    }

    /**
     * Returns the key from the {@code index}th key-value mapping that this
     * SparseArrayCompat stores.
     */
    public int keyAt(int index) {
        // Compacting first makes index count only live entries.
        if (garbage) {
            SparseArrayKt.garbageCollect(this);
        }
        return this.keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        // Only the first size keys are searched, so slots beyond size are ignored.
        int i = PrimitiveArrays.binarySearchInt(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // Turns a negative search result into the insertion point; -3 becomes 2.
            i = ~i;

            // A deleted slot at the insertion point can take the key without shifting, and sort
            // order is kept.
            if (i < size && values[i] == SparseArrayKt.getDeletedMarker()) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                SparseArrayKt.garbageCollect(this);

                // Search again because indices may have changed.
                i = ~PrimitiveArrays.binarySearchInt(keys, size, key);
            }

            if (size >= keys.length) {
                int n = PrimitiveArrays.idealIntArraySize(size + 1);

                keys = Arrays.copyOf(keys, n);
                values = Arrays.copyOf(values, n);
            }

            // Moves the tail from i up one slot to open position i.
            if (size - i != 0) {
                ArrayUtils.copyIntRange(keys, keys, i + 1, i, size);
                ArrayUtils.copyObjectRange(values, values, i + 1, i, size);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArrayCompat
     * currently stores.
     */
    public int size() {
        if (garbage) {
            SparseArrayKt.garbageCollect(this);
        }
        return size;
    }

    /**
     * Returns the value from the {@code index}th key-value mapping that this
     * SparseArrayCompat stores.
     */
    public E valueAt(int index) {
        if (garbage) {
            SparseArrayKt.garbageCollect(this);
        }
        return (E) values[index];
    }

    /**
     * Provides a representation of the mappings in this Map.
     */
    @Override
    public String toString() {
        // size() compacts first, so the loop below sees only live entries.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Printing itself would recurse without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    // Rethrows the given exception unchanged, without declaring or wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
