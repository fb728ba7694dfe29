package unnamed;

/**
 * Always throws, with the three parts joined as they are, with no separators.
 */
public final class IllegalArgs2 {
    public static void fail(String expression, Object name, Object value) {
        throw new IllegalArgumentException(new StringBuilder(expression).append(name).append(value).toString());
    }
}
