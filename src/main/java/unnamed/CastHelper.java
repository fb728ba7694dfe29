/*
 * Provides fail, which always throws a ClassCastException without a message.
 */
package unnamed;

public final class CastHelper {
    public static void fail() {
        throw new ClassCastException();
    }
}
