package unnamed;

// Another name of f50.
public class LiveList<T> extends f50<T> {
    public LiveList() {
        super();
    }

    public LiveList(T value) {
        super(value);
    }
}
