/*
 * Exception type that only carries a message, passed unchanged to its base class.
 */
package unnamed;

public class SuspendException extends BaseException {
    public SuspendException(String message) {
        super(message);
    }
}
