/*
 * A mutable wrapper around one object; the public field can be read or replaced directly or
 * through getValue and setValue.
 */
package unnamed;

public abstract class Holder extends PrioritizedItem {
    public Object value;

    public Holder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
