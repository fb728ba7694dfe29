package unnamed;

/**
 * Another name of f50 (a mediator over other live values).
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
