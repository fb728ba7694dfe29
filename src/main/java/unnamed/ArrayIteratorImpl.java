package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of an array in order (ArrayIterators.iterator).
 */
public class ArrayIteratorImpl implements Iterator {

    public final Object[] array;
    public int index;

    public ArrayIteratorImpl(Object[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public Object next() {
        if (index >= array.length) {
            throw new NoSuchElementException(Integer.toString(index));
        }
        return array[index++];
    }
}
