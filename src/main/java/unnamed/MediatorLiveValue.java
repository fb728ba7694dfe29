package unnamed;

// Another name of f50.
public class MediatorLiveValue<T> extends f50<T> {
    public MediatorLiveValue() {
        super();
    }

    public MediatorLiveValue(T value) {
        super(value);
    }
}
