package unnamed;

// Another name of VersionedLiveData. The names of VersionedLiveData form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class EventLiveData<T> extends StateLiveData<T> {
    public EventLiveData() {
        super();
    }

    public EventLiveData(T value) {
        super(value);
    }
}
