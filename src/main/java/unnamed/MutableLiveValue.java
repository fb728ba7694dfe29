package unnamed;

// Another name of f50. The names of f50 form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class MutableLiveValue<T> extends f50<T> {
    public MutableLiveValue() {
        super();
    }

    public MutableLiveValue(T value) {
        super(value);
    }
}
