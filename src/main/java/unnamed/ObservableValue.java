/*
 * Adds to SourceMergeLiveData only a constructor that sets a starting value as soon as the object
 * exists.
 */
package unnamed;

/**
 * Another name of VersionedLiveData (a mediator over other live values).
 */
public class ObservableValue<T> extends SourceMergeLiveData<T> {
    public ObservableValue() {
        super();
    }

    public ObservableValue(T value) {
        super();
        setValue(value);
    }
}
