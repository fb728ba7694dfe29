/*
 * BaseException subtype built from a message string alone.
 */
package unnamed;

public class CommandException extends BaseException
{
    public CommandException(String message) {
        super(message);
    }
}
