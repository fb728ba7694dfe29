/*
 * Exception type whose constructor passes its message string to MessageBase.
 */
package unnamed;

public class ValueException extends MessageBase {
    public ValueException(String str) {
        super(str);
    }

}
