/*
 * The value constructor starts empty, then stores the value through setValue like any later one.
 */
package unnamed;

// Another name of VersionedLiveData (a mediator over other live values).
public class ValueMediator<T> extends SourceMergeLiveData<T> {
    public ValueMediator() {
        super();
    }

    public ValueMediator(T value) {
        super();
        setValue(value);
    }
}
