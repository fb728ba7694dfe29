package unnamed;

// Another name of f50.
public class ValueLiveData<T> extends f50<T> {
    public ValueLiveData() {
        super();
    }

    public ValueLiveData(T value) {
        super(value);
    }
}
