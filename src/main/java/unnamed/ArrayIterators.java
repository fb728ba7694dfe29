package unnamed;

import java.util.Iterator;

public abstract class ArrayIterators {
    /**
     * Each call returns a new iterator over the given array.
     */
    public static final Iterator iterator(Object[] objArr) {
        // Fails fast on a null array.
        objArr.getClass();
        return new ArrayIteratorImpl(objArr);
    }
}
