/*
 * Adds nothing to EditableLiveData; both constructors forward, the second with a starting value.
 */
package unnamed;

// Another name of VersionedLiveData. The names of VersionedLiveData form one line of subclasses, so that the last one
// (SourceMergeLiveData, and what extends it) can stand wherever any of them is expected.
public class StateLiveData<T> extends EditableLiveData<T> {
    public StateLiveData() {
        super();
    }

    public StateLiveData(T value) {
        super(value);
    }
}
