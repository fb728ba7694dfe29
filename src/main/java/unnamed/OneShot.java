/*
 * Wraps a value that take hands out once; later calls return null.
 */
package unnamed;

public class OneShot<T> {
    public T value;
    public boolean consumed = false;

    public OneShot(T value) {
        this.value = value;
    }

    /**
     * A stored null looks the same as a value already consumed.
     */
    public T take() {
        if (consumed) {
            return null;
        } else {
            consumed = true;
            return value;
        }
    }
}
