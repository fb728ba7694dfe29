package unnamed;

/**
 * Null-safe equality.
 */
public final class ly {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
