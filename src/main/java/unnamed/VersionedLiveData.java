/*
 * Counts every setValue in a public field that is bumped before the value is stored, so two
 * settings of an equal value still differ by version.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;

/**
 * The app's settable live value. It is an androidx MediatorLiveData, so the same object serves as
 * a value and as a mediator over other sources.
 */
public class VersionedLiveData<T> extends MediatorLiveData<T> {
    // Counts the values set, like the library's own (non public) version
    public int version = -1;

    public VersionedLiveData() {
        super();
    }

    public VersionedLiveData(T value) {
        super();
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        // version starts at -1, so the first value, even the one from the constructor, gives 0,
        // and the second gives 1.
        version++;
        super.setValue(value);
    }

    // The version counter, read by SourceMergeLiveData
    public int getVersion() {
        return version;
    }
}
