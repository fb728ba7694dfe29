package unnamed;

// Another name of VersionedLiveData (a mediator over other live values).
public class MediatorLiveValue<T> extends SourceMergeLiveData<T> {
    public MediatorLiveValue() {
        super();
    }

    public MediatorLiveValue(T value) {
        super();
        setValue(value);
    }
}
