/*
 * Small static helpers for wrapping arrays as collections, building lists and computing list
 * indices, with a shared empty list returned whenever no elements are given.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class CollectionHelpers extends BaseCollectionHelpers {

    public static final Collection asCollection(Object[] values, boolean isVarargs) {
        Objects.requireNonNull(values);
        return new ArrayCollectionView(values, isVarargs);
    }

    // Default-argument variant: bit 0 of the mask means isVarargs was omitted
    public static Collection asCollectionDefault(Object[] values, boolean isVarargs, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isVarargs = false;
        }

        return asCollection(values, isVarargs);
    }

    public static List emptyList() {
        return EmptyImmutableList.INSTANCE;
    }

    /**
     * An empty list gives -1, so callers must check before using the result as an index.
     */
    public static int getLastIndex(List list) {
        Objects.requireNonNull(list);
        return list.size() - 1;
    }

    public static List listOf(Object... elements) {
        Objects.requireNonNull(elements);
        // A zero-length array returns the shared empty list instead of wrapping a new array.
        return elements.length > 0 ? ArrayUtils.asList(elements) : emptyList();
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
