/*
 * Always throws; the message is String.valueOf of the value, so a null value gives "null".
 */
package unnamed;

/**
 * Argument check failure (ResourceCloser: a value it cannot close).
 */
public abstract class Preconditions {

    public static void throwIllegalArgument(Object value) {
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
