/*
 * consume does nothing with its argument; any value, null included, is dropped.
 */
package unnamed;

/**
 * Takes a value that is read and not used.
 */
public abstract class ValueSink {

    public static void consume(Object value) {
    }
}
