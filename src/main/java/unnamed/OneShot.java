package unnamed;

public class OneShot {
    public Object value;
    public boolean consumed = false;

    public OneShot(Object value) {
        this.value = value;
    }

    /**
     * Returns value only on the first call; later calls return null.
     */
    public Object take() {
        if (consumed) {
            return null;
        } else {
            consumed = true;
            return value;
        }
    }
}
