package unnamed;

// Another name of VersionedLiveData. The names of VersionedLiveData form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class MutableLiveValue<T> extends VersionedLiveData<T> {
    public MutableLiveValue() {
        super();
    }

    public MutableLiveValue(T value) {
        super(value);
    }
}
