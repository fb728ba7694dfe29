/*
 * Abstract subclass whose only constructor passes all six arguments unchanged to its superclass.
 */
package unnamed;

public abstract class AbstractMemberAccessor extends FunctionReferenceBase
{
    public AbstractMemberAccessor(int i, Object obj, Class cls, String str, String str2, int i2)
    {
        super(i, obj, cls, str, str2, i2);
    }
}
