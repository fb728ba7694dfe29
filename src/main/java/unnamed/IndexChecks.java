/*
 * Throws IndexOutOfBoundsException whose message is message, index, o and i joined with no
 * separators.
 */
package unnamed;

public final class IndexChecks {

    public static final void throwIndexError(String message, int index, Object o, int i) {
        throw new IndexOutOfBoundsException(new StringBuilder(message).append(index).append(o).append(i).toString());
    }

}
