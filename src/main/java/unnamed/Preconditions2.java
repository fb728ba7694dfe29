/*
 * fail always throws IllegalArgumentException with str followed by i, so fail("size ", 3) gives
 * "size 3".
 */
package unnamed;

public final class Preconditions2 {
    public static final void fail(String str, int i) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).toString());
    }
}
