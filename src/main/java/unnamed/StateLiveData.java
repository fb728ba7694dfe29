package unnamed;

// Another name of f50.
public class StateLiveData<T> extends f50<T> {
    public StateLiveData() {
        super();
    }

    public StateLiveData(T value) {
        super(value);
    }
}
