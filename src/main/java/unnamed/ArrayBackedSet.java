/*
 * Keeps a set of objects in two parallel arrays, hashes and values, with the count of live entries
 * in size. Lookups go through ArraySetHelper.indexOf or indexOfNull, which return a slot index or
 * the bitwise complement of an insertion point. add and removeAt shift both arrays together, and
 * they grow or shrink the arrays when needed. Each mutator saves the size before it starts and
 * throws ConcurrentModificationException if the size changed by the time it writes. The inner
 * iterator reads and removes entries by slot through valueAt and removeAt.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class ArrayBackedSet
  implements Collection, Set
{
  /**
   * Number of live slots; only indices below it in values and hashes hold elements.
   */
  public int size;

  /**
   * Elements stored by slot; slots at or beyond size may hold leftovers from earlier arrays.
   */
  public Object[] values;

  /**
   * Hash of the element in the same slot of values, with 0 for null, so the two arrays must always
   * be written together.
   */
  public int[] hashes;

  /**
   * Starts on the shared empty arrays and allocates only for a positive capacity, so a zero
   * capacity costs no allocation.
   */
  public ArrayBackedSet(int capacity)
  {
    this.hashes = PrimitiveArrays.EMPTY_INTS;
    this.values = PrimitiveArrays.EMPTY_OBJECTS;
    if (capacity > 0)
      ArraySetHelper.allocArrays(this, capacity);
  }

  /**
   * Grows only, never shrinks: it reallocates when the current arrays are shorter than capacity
   * and copies just the first size slots.
   */
  public final void ensureCapacity(int capacity)
  {
    int i = getSizeField();
    if (getHashes().length < capacity)
    {
      int[] oldHashes = getHashes();
      Object[] oldValues = getValues();
      ArraySetHelper.allocArrays(this, capacity);
      if (getSizeField() > 0)
      {
        ArrayHelpers.copyIntRangeDefaults(oldHashes, getHashes(), 0, 0, getSizeField(), 6, null);
        ArrayHelpers.copyObjectRangeDefaults(oldValues, getValues(), 0, 0, getSizeField(), 6, null);
      }
    }
    // Detects a size change made while the arrays were being swapped.
    if (getSizeField() != i)
      throw new ConcurrentModificationException();
  }

  @Override
  public boolean add(Object element)
  {
    int i = getSizeField();
    int hash;
    int index;
    if (element == null)
    {
      index = ArraySetHelper.indexOfNull(this);
      hash = 0;
    }
    else
    {
      hash = element.hashCode();
      index = ArraySetHelper.indexOf(this, element, hash);
    }
    if (index >= 0)
      return false;
    // a negative index encodes the insertion point
    int insertAt = ~index;
    // Growth example: a full set of 8 grows to 12 (8 + 8/2), one of 5 grows to 8, and one of 2
    // grows to 4.
    if (i >= getHashes().length)
    {
      int newCapacity = 8;
      if (i >= 8)
        newCapacity = i + (i >> 1);
      else if (i < 4)
        newCapacity = 4;
      int[] oldHashes = getHashes();
      Object[] oldValues = getValues();
      ArraySetHelper.allocArrays(this, newCapacity);
      if (i != getSizeField())
        throw new ConcurrentModificationException();
      // Copies the old arrays whole, and skips the copy only when the new allocation is empty.
      int length = getHashes().length;
      int empty = 0;
      if (length == 0)
        empty = 1;
      if (empty == 0)
      {
        ArrayHelpers.copyIntRangeDefaults(oldHashes, getHashes(), 0, 0, oldHashes.length, 6, null);
        ArrayHelpers.copyObjectRangeDefaults(oldValues, getValues(), 0, 0, oldValues.length, 6, null);
      }
    }
    // Shifts the tail one slot right to open insertAt. For example, with size 3 and insertAt 1,
    // slots 1 and 2 move to 2 and 3.
    if (insertAt < i)
    {
      ArrayHelpers.copyIntRange(getHashes(), getHashes(), insertAt + 1, insertAt, i);
      ArrayHelpers.copyObjectRange(getValues(), getValues(), insertAt + 1, insertAt, i);
    }
    // Also guards the write below against an index outside the arrays after a concurrent change.
    if ((i != getSizeField()) || (insertAt >= getHashes().length))
      throw new ConcurrentModificationException();
    getHashes()[insertAt] = hash;
    getValues()[insertAt] = element;
    setSize(getSizeField() + 1);
    return true;
  }

  @Override
  public boolean addAll(Collection collection)
  {
    // Dereferences the argument so a null collection fails with NullPointerException.
    collection.getClass();
    // Presizes for the worst case where every incoming element is new, so the add loop does not
    // regrow repeatedly.
    ensureCapacity(getSizeField() + collection.size());
    boolean changed = false;
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
      changed |= add(iterator.next());
    return changed;
  }

  public final Object[] getValues()
  {
    return this.values;
  }

  public final int[] getHashes()
  {
    return this.hashes;
  }

  @Override
  public void clear()
  {
    // Drops the arrays entirely instead of nulling slots, so a cleared set keeps no memory.
    if (getSizeField() != 0)
    {
      setHashes(PrimitiveArrays.EMPTY_INTS);
      setValues(PrimitiveArrays.EMPTY_OBJECTS);
      setSize(0);
    }
    if (getSizeField() != 0)
      throw new ConcurrentModificationException();
  }

  @Override
  public boolean contains(Object element)
  {
    return indexOf(element) >= 0;
  }

  @Override
  public boolean containsAll(Collection collection)
  {
    collection.getClass();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
      if (!contains(iterator.next()))
        return false;
    return true;
  }

  public int getSize()
  {
    return this.size;
  }

  public final int getSizeField()
  {
    return this.size;
  }

  @Override
  public boolean equals(Object other)
  {
    // Any Set with the same size that contains each of our elements counts as equal, whatever its
    // class.
    if (this == other)
      return true;
    if ((other instanceof Set))
    {
      int i = size();
      Set otherSet = (Set)other;
      if (i != otherSet.size())
        return false;
      try
      {
        int j = getSizeField();
        for (int k = 0; ; k++)
        {
          boolean result = false;
          if (k >= j)
            break;
          Object element = valueAt(k);
          boolean contained = otherSet.contains(element);
          if (!contained)
            return result;
        }
        return true;
      }
      catch (NullPointerException | ClassCastException ignored)
      {
        // a set that cannot look up our elements is not equal
      }
    }
    return false;
  }

  public final Object removeAt(int index)
  {
    int i = getSizeField();
    Object removed = getValues()[index];
    // Removing the last element resets to empty arrays through clear.
    if (i <= 1)
    {
      clear();
      return removed;
    }
    int j = i - 1;
    // shrink the backing arrays once they are mostly empty
    if ((getHashes().length > 8) && (getSizeField() < getHashes().length / 3))
    {
      int k = 8;
      if (getSizeField() > 8)
        k = getSizeField() + (getSizeField() >> 1);
      int[] oldHashes = getHashes();
      Object[] oldValues = getValues();
      ArraySetHelper.allocArrays(this, k);
      if (index > 0)
      {
        ArrayHelpers.copyIntRangeDefaults(oldHashes, getHashes(), 0, 0, index, 6, null);
        ArrayHelpers.copyObjectRangeDefaults(oldValues, getValues(), 0, 0, index, 6, null);
      }
      // Copies the slots after index one place left into the new arrays, closing the gap.
      if (index < j)
      {
        ArrayHelpers.copyIntRange(oldHashes, getHashes(), index, index + 1, i);
        ArrayHelpers.copyObjectRange(oldValues, getValues(), index, index + 1, i);
      }
    }
    else
    {
      if (index < j)
      {
        ArrayHelpers.copyIntRange(getHashes(), getHashes(), index, index + 1, i);
        ArrayHelpers.copyObjectRange(getValues(), getValues(), index, index + 1, i);
      }
      // Nulls the vacated last slot so the removed object is not kept reachable.
      getValues()[j] = null;
    }
    if (i != getSizeField())
      throw new ConcurrentModificationException();
    setSize(j);
    return removed;
  }

  public final void setValues(Object[] values)
  {
    values.getClass();
    this.values = values;
  }

  public final void setHashes(int[] hashes)
  {
    hashes.getClass();
    this.hashes = hashes;
  }

  /**
   * Sums the stored hashes, with null counting as 0. This matches the Set contract, so it agrees
   * with other sets holding the same elements.
   */
  @Override
  public int hashCode()
  {
    int[] currentHashes = getHashes();
    int i = getSizeField();
    int j = 0;
    int k = 0;
    while (k < i)
    {
      int m = currentHashes[k];
      j += m;
      k++;
    }
    return j;
  }

  public final void setSize(int size)
  {
    this.size = size;
  }

  public final int indexOf(Object element)
  {
    int i;
    if (element == null)
      i = ArraySetHelper.indexOfNull(this);
    else
      i = ArraySetHelper.indexOf(this, element, element.hashCode());
    return i;
  }

  @Override
  public boolean isEmpty()
  {
    int i = getSizeField();
    boolean empty = false;
    if (i <= 0)
      empty = true;
    return empty;
  }

  @Override
  public Iterator iterator()
  {
    return new ElementIterator();
  }

  public final Object valueAt(int index)
  {
    return getValues()[index];
  }

  @Override
  public boolean remove(Object element)
  {
    int i = indexOf(element);
    if (i >= 0)
    {
      removeAt(i);
      return true;
    }
    return false;
  }

  @Override
  public boolean removeAll(Collection collection)
  {
    collection.getClass();
    boolean changed = false;
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
      changed |= remove(iterator.next());
    return changed;
  }

  @Override
  public boolean retainAll(Collection collection)
  {
    collection.getClass();
    // Walks from the end so each removeAt shifts only slots that have already been visited.
    int i = -1 + getSizeField();
    boolean changed = false;
    while (i > -1)
    {
      if (!CollectionsKt2.contains2(collection, getValues()[i]))
      {
        removeAt(i);
        changed = true;
      }
      i--;
    }
    return changed;
  }

  @Override
  public final Object[] toArray()
  {
    return ArrayHelpers.copyOfRange(this.values, 0, this.size);
  }

  @Override
  public final Object[] toArray(Object[] array)
  {
    array.getClass();
    Object[] result = ArrayFactory.newArrayLike(array, this.size);
    ArrayHelpers.copyObjectRange(this.values, result, 0, 0, this.size);
    result.getClass();
    return result;
  }

  @Override
  public final int size()
  {
    return getSize();
  }

  @Override
  public String toString()
  {
    if (isEmpty())
      return "{}";
    // Presizes the builder at about 14 characters per element.
    StringBuilder builder = new StringBuilder(14 * getSizeField());
    builder.append('{');
    int i = getSizeField();
    for (int j = 0; j < i; j++)
    {
      if (j > 0)
        builder.append(", ");
      Object element = valueAt(j);
      // Prints a placeholder for a set that contains itself, avoiding endless recursion.
      if (element != this)
        builder.append(element);
      else
        builder.append("(this Set)");
    }
    builder.append('}');
    String str = builder.toString();
    return str;
  }

  public ArrayBackedSet()
  {
    this(0, 1, null);
  }

  public ArrayBackedSet(int capacity, int mask, ConstructorMarker marker)
  {
    // When bit 1 of mask is set, the capacity argument is ignored and 0 is used, so the
    // no-argument constructor gets empty arrays.
    this((mask & 1) != 0 ? 0 : capacity);
  }

  public final class ElementIterator extends IndexIterator
  {
    @Override
    public Object elementAt(int index)
    {
      return ArrayBackedSet.this.valueAt(index);
    }

    @Override
    public void removeElementAt(int index)
    {
      ArrayBackedSet.this.removeAt(index);
    }

    public ElementIterator()
    {
      // Hands the current size to IndexIterator, which steps through slots using elementAt and
      // removeElementAt.
      super(ArrayBackedSet.this.getSizeField());
    }
  }
}
