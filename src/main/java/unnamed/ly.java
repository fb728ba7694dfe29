package unnamed;

/**
 * Null-safe equality (ObjectsUtil.areEqual).
 */
public final class ly {
    public static boolean a(Object first, Object second) {
        return ObjectsUtil.areEqual(first, second);
    }
}
