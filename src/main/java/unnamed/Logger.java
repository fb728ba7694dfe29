/*
 * Throws an IllegalStateException carrying the caller's message, an unchecked exception callers
 * need not declare.
 */
package unnamed;

/**
 * Failure helper of the library copies (IndexedIterator and others): error() is called where
 * a state check fails and does not return.
 */
public abstract class Logger {

    public static void error(String message) {
        throw new IllegalStateException(message);
    }
}
