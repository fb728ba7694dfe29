/*
 * An exception carrying only a message, which it passes to BaseException.
 */
package unnamed;

public class DataException extends BaseException {
    public DataException(String message) {
        super(message);
    }
}
