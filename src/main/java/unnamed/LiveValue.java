package unnamed;

// Another name of f50.
public class LiveValue<T> extends f50<T> {
    public LiveValue() {
        super();
    }

    public LiveValue(T value) {
        super(value);
    }
}
