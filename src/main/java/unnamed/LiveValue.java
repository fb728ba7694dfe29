/*
 * Adds nothing to ValueLiveData; both constructors pass straight to it, the second with a starting
 * value.
 */
package unnamed;

// Another name of VersionedLiveData. The names of VersionedLiveData form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class LiveValue<T> extends ValueLiveData<T> {
    public LiveValue() {
        super();
    }

    public LiveValue(T value) {
        super(value);
    }
}
