/*
 * BaseException subtype carrying only a message string.
 */
package unnamed;

public class NfcException  extends BaseException
{
    public NfcException(String message) {
        super(message);
    }
}
