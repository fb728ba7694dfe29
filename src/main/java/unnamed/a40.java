package unnamed;

/**
 * A live value that is built over other sources (o adds one); the same class as f50.
 */
public class a40<T> extends f50<T> {
    public a40() {
        super();
    }

    public a40(T value) {
        super(value);
    }
}
