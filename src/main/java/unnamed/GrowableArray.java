/*
 * Holds an index-addressed array of objects that grows on demand, swapping in a larger copy when a
 * write lands past the end.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableArray {
    
    private volatile AtomicReferenceArray<Object> array;

    public GrowableArray(int size) {
        this.array = new AtomicReferenceArray<Object>(size);
    }

    public final int size() {
        return array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> current = array;
        // Takes one snapshot of the field, so the length check and the read use the same array.
        // Indexes past the end read as null.
        return index < current.length() ? current.get(index) : null;
    }

    public final void set(int index, Object value) {
        AtomicReferenceArray<Object> current = this.array;
        int oldLength = current.length();
        // check if we have to resize
        if (index < oldLength) {
            current.set(index, value);
        } else {
            // we have to resize -- play copy-on-write game
            int newLength = MathHelper.max(index + 1, oldLength * 2);
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<Object>(newLength);
            for (int i = 0; i < oldLength; i++) newArray.set(i, current.get(i));
            newArray.set(index, value);
            // The new array is fully filled before this single volatile write publishes it.
            this.array = newArray;
        }
    }
}
