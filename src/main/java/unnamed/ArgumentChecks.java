/*
 * Throws IllegalArgumentException whose message is msg followed directly by val.
 */
package unnamed;

public final class ArgumentChecks {

    public static void throwIllegalArgument(String msg,Object val) {
        throw new IllegalArgumentException(new StringBuilder(msg).append(val).toString());
    }
}
