/*
 * Helper that always throws FileNotFoundException, with a message made of the prefix followed by
 * the value's string form.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class FileErrors
{
    public static void throwFileNotFound(String prefix, Object value) throws FileNotFoundException
    {
        throw new FileNotFoundException(new StringBuilder(prefix).append(value).toString());
    }
}
