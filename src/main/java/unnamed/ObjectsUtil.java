/*
 * Null-safe equality under two names: two nulls are equal, and a non-null first value decides
 * through its own equals.
 */
package unnamed;

/**
 * Null-safe equality.
 */
public final class ObjectsUtil {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equals(Object first, Object second) {
        return areEqual(first, second);
    }
}
