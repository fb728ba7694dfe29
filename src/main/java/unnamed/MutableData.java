package unnamed;

// Another name of f50.
public class MutableData<T> extends f50<T> {
    public MutableData() {
        super();
    }
}
