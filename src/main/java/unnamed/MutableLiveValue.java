package unnamed;

// Another name of f50.
public class MutableLiveValue<T> extends f50<T> {
    public MutableLiveValue() {
        super();
    }

    public MutableLiveValue(T value) {
        super(value);
    }
}
