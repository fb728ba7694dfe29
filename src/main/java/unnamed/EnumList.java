/*
 * Read-only list over an Enum array that assumes each constant sits at the index equal to its
 * ordinal. contains and indexOf read only the slot at the value's ordinal and compare it by
 * identity, so constants stored out of ordinal order are reported as absent.
 */
package unnamed;

import java.io.Serializable;

public final class EnumList extends ReadOnlyListBase implements ExtendedList, Serializable {

    public final Enum[] values;

    public EnumList(Enum[] values) {
        super();
        // Forces a NullPointerException when the array is null.
        values.getClass();
        this.values = values;
    }

    public boolean containsEnum(Enum value) {
        value.getClass();
        return (ArraysHelper.getOrNull(this.values, value.ordinal()) == value);
    }

    public final boolean contains(Object value) {
        // Non-enum values, including null, are never contained.
        return !(value instanceof Enum) ? false : this.containsEnum((Enum) value);
    }

    @Override
    public Enum get(int index) {
        ReadOnlyListBase.IndexChecks.checkElementIndex(index, values.length);
        return values[index];
    }

    @Override
    public int getSize() {
        return values.length;
    }

    public int indexOfEnum(Enum value) {
        value.getClass();
        int ordinal = value.ordinal();
        return ArraysHelper.getOrNull(this.values, ordinal) == value ? ordinal : -1;
    }

    public int lastIndexOfEnum(Enum value) {
        value.getClass();
        // Each constant has only one possible slot, so the last index equals the first.
        return this.indexOfEnum(value);
    }

    public final int indexOf(Object value) {
        return !(value instanceof Enum) ? -1 : this.indexOfEnum((Enum) value);
    }

    public final int lastIndexOf(Object value) {
        return !(value instanceof Enum) ? -1 : this.lastIndexOfEnum((Enum) value);
    }

}
