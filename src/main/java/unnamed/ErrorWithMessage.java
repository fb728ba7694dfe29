/*
 * BaseException subclass whose only constructor takes the message.
 */
package unnamed;

public class ErrorWithMessage extends BaseException {

    public ErrorWithMessage(String message) {
        super(message);
    }
}
