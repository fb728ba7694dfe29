package unnamed;

import androidx.lifecycle.MediatorLiveData;

/**
 * The app's settable live value. It is an androidx MediatorLiveData, so the same object serves as
 * a value and as a mediator over other sources.
 */
public class f50<T> extends MediatorLiveData<T> {
    // Counts the values set, like the library's own (non public) version
    public int version = -1;

    public f50() {
        super();
    }

    public f50(T value) {
        super();
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    protected void onActive() {
        super.onActive();
        j();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        k();
    }

    // Called when the first active observer comes
    public void j() {
    }

    // Called when the last active observer goes
    public void k() {
    }

    // The version counter, read by SourceMergeLiveData
    public int f() {
        return version;
    }
}
