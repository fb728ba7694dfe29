/*
 * Serializable mutable holder of one object; toString prints "null" when the value is null.
 */
package unnamed;

import java.io.Serializable;

public final class BoxedValue implements Serializable {
    public Object value;

    @Override
    public String toString() {

        return String.valueOf(this.value);
    }
}
