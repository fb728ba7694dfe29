/*
 * Exception holding only a message, passed to BaseException.
 */
package unnamed;

public class MessageException extends BaseException{

    public MessageException(final String message) {
        super(message);
    }
}
