/*
 * Holds one int fixed at construction, returns it from getValue, and builds toString through
 * ToStringHelper.describe on the instance.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractIntValue implements ArityFunction, Serializable {
    public final int value;
    public AbstractIntValue(int i) {
        value = i;
    }
    @Override
    public int getValue() {
        return value;
    }
    @Override
    public String toString() {
        return unnamed.ToStringHelper.describe(this);
    }
}
