/*
 * Subclass of BaseException whose only constructor passes a message to its parent.
 */
package unnamed;

public class CardReadException extends BaseException {

    public CardReadException(String message) {
        super(message);
    }

}
