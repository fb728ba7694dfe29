package unnamed;

// Another name of f50.
public class SettableLiveData<T> extends f50<T> {
    public SettableLiveData() {
        super();
    }

    public SettableLiveData(T value) {
        super(value);
    }
}
