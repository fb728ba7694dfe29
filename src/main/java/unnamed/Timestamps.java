/*
 * Returns wall-clock milliseconds as decimal text; two calls in the same millisecond give equal
 * strings.
 */
package unnamed;

/**
 * The current time as text, used where a fresh unique value is needed.
 */
public abstract class Timestamps {

    /**
     * Milliseconds since the epoch, in decimal.
     */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
