/*
 * Static helpers over Iterable and List for membership, first and last element, index lookup,
 * joining elements into text and pairing two sequences. Most check their reference arguments with
 * getClass() first, so a null throws NullPointerException before any work is done. List and
 * Collection inputs use their own indexOf, contains or get; other iterables are walked with an
 * iterator. The masked joinToString fills in defaults and delegates to the full joinToString,
 * which builds into a StringBuilder through joinTo.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class CollectionsKt2 extends CollectionsBase {

    public static boolean contains2(Iterable iterable, Object element) {
        iterable.getClass();
        if (iterable instanceof Collection) return ((Collection) iterable).contains(element);
        return indexOf2(iterable, element) >= 0;
    }

    public static Object first(Iterable iterable) {
        iterable.getClass();
        if (iterable instanceof List) {
            // An empty list gives null instead of throwing, so an empty list and a null first
            // element look the same.
            Object result = (Object) ((((List) iterable)).isEmpty() ? null : (((List) iterable)).get(0));
            return result;
        }
        Iterator iterator = iterable.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            return null;
        }
    }

    public static final int indexOf2(Iterable iterable, Object element) {
        iterable.getClass();
        if (iterable instanceof List) return ((List) iterable).indexOf(element);
        int index = 0;
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Counting past Integer.MAX_VALUE wraps the index negative; that is caught here and
            // reported through throwIndexOverflow.
            if (index < 0) CollectionsKt.throwIndexOverflow();
            if (ClassUtils.areEqual(element, item)) return index;
            index = index + 1;
        }

        return -1;
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ResultCallback3 transform, int mask, Object handler) {
        // Each mask bit picks a default for one parameter: 1 separator ", ", 2 empty prefix, 4
        // empty postfix, 8 no limit (-1), 16 "..." as truncation mark, 32 no transform; for
        // example, mask 9 keeps only the caller's prefix, postfix, truncated and transform.
        separator = (mask & 1) != 0 ? ", " : separator;
        prefix = (mask & 2) != 0 ? "" : prefix;
        postfix = (mask & 4) != 0 ? "" : postfix;
        limit = (mask & 8) != 0 ? -1 : limit;
        truncated = (mask & 16) != 0 ? "..." : truncated;
        transform = (mask & 32) != 0 ? null : transform;
        return joinToString(iterable, separator, prefix, postfix, limit, truncated, transform);
    }

    public static final String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ResultCallback3 transform) {
        iterable.getClass();
        separator.getClass();
        prefix.getClass();
        postfix.getClass();
        truncated.getClass();
        StringBuilder stringBuilder = (StringBuilder) joinTo(iterable, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform);
        return stringBuilder.toString();
    }

    /**
     * The cast to the type variable is unchecked, so any Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException  rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Checked exceptions of the Appendable are rethrown without being declared
    public static final Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ResultCallback3 transform) {
        try {
            iterable.getClass();
            buffer.getClass();
            separator.getClass();
            prefix.getClass();
            postfix.getClass();
            truncated.getClass();
            buffer.append(prefix);
            int count = 0;
            for (Object element : iterable) {
                count = count + 1;
                // The separator goes before every element after the first, including the one that
                // exceeds the limit, so [a, b, c] with limit 2, separator ", " and truncated "..."
                // gives "a, b, ...".
                if (count > 1) {
                    buffer.append(separator);
                }
                // A negative limit means no limit; limit 0 writes only the prefix, the truncation
                // mark and the postfix as soon as any element exists.
                if (limit >= 0 && count > limit) {
                    break;
                } else {
                    StringAppending.appendElement(buffer, element, transform);
                }
            }

            if (limit >= 0 && count > limit) {
                buffer.append(truncated);
            }

            buffer.append(postfix);
            return buffer;
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    public static Object last(List list) {
        list.getClass();
        // Unlike first, an empty list throws NoSuchElementException rather than giving null.
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
         else return list.get(CollectionsKt.getLastIndex(list));
    }

    public static List zip(Iterable iterable, Iterable other) {
        iterable.getClass();
        other.getClass();
        Iterator first = iterable.iterator();
        Iterator second = other.iterator();
        // Capacity is the smaller of the two collectionSizeOrDefault results with 10 as the
        // fallback; pairing stops at the shorter input, so three and five elements give three
        // pairs.
        ArrayList list = new ArrayList<>(Math.min(CollectionSizes.collectionSizeOrDefault(iterable, 10), CollectionSizes.collectionSizeOrDefault(other, 10)));
        while (first.hasNext() && second.hasNext()) {
            list.add(Pairs.of(first.next(), second.next()));
        }

        return list;
    }
}
