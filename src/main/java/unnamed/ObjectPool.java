/*
 * Fixed-capacity stack of reusable objects: accepts pushes an element when there is room and the
 * same instance is not already held, and getValue pops the most recently added one.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ObjectPool<T> implements ValueMatcher<T> {

    /**
     * A size of zero or less logs an error, then throws NullPointerException through throw null.
     */
    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            Logger.error("The max pool size must be > 0");
            throw null;
        }
        //noinspection unchecked
        this.pool = (T[]) new Object[maxPoolSize];
    }

    public final T[] pool;
    /**
     * Number of filled slots: entries below index size are non-null and the rest are null.
     */
    public int size;

    @Override
    public T getValue() {
        if (size > 0) {
            final T element = Objects.requireNonNull(pool[--size]);
            // Clearing the slot keeps the pool from holding a reference to an object it has handed
            // out.
            pool[size] = null;
            return element;
        }
        // Returns null when the pool is empty.
        return null;
    }

    @Override
    public boolean accepts(@NonNull T element) {
        Objects.requireNonNull(element);
        if (!isInPool(element)) {
            if (size < pool.length) {
                pool[size++] = element;
                return true;
            }
            return false;
        } else {
            Logger.error("Already in the pool!");
            return false;
        }
    }

    /**
     * Compares by identity in a linear scan, so two equal but distinct objects can both be held.
     */
    public final boolean isInPool(@NonNull T element) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == element) {
                return true;
            }
        }
        return false;
    }
}
