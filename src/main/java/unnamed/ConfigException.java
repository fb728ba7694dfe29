/*
 * Exception type carrying only a message, passed straight to its parent.
 */
package unnamed;

public class ConfigException extends BaseException
{
    public ConfigException(String message)
    {
        super(message);
    }
}
