package unnamed;

// Another name of f50.
public class WritableLiveData<T> extends f50<T> {
    public WritableLiveData() {
        super();
    }

    public WritableLiveData(T value) {
        super(value);
    }
}
