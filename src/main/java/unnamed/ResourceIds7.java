/*
 * Holds a single resource id in a public static, reassignable field.
 */
package unnamed;

public abstract class ResourceIds7
{
    public static int stringResId = 2131296510;
}
