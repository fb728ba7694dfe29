/*
 * Helper that always throws IllegalStateException, with a message formed by appending the string
 * forms of four values to a prefix.
 */
package unnamed;

public final class StateErrors
{
    public static void throwIllegalState(String prefix, Object p1, Object p2, Object p3, Object p4)
    {
        String message = new StringBuilder(prefix).append(p1).append(p2).append(p3).append(p4).toString();

        throw new IllegalStateException(message);
    }
}
