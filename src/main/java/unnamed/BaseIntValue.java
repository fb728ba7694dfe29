/*
 * Abstract holder of a final int that reports it as its count and builds its string form through
 * ReflectionHelper.renderKType.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseIntValue implements Counted, Serializable
{
    public final int value;

    public BaseIntValue(int value)
    {
        this.value = value;
    }

    @Override
    public int getCount()
    {
        return value;
    }

    @Override
    public  String toString()
    {
        return ReflectionHelper.renderKType(this);
    }
}
