/*
 * Static helper that always throws an IllegalArgumentException with no message, whatever value it
 * is given.
 */
package unnamed;

abstract public class ArgumentGuard {
    public static void throwIllegalArgument(Object value) {
        throw new IllegalArgumentException();
    }
}
