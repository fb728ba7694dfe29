/*
 * Both constructors go straight to LiveValue: one passes no value, the other the given one.
 */
package unnamed;

// Another name of VersionedLiveData. The names of VersionedLiveData form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class WritableLiveData<T> extends LiveValue<T> {
    public WritableLiveData() {
        super();
    }

    public WritableLiveData(T value) {
        super(value);
    }
}
