package unnamed;

// Another name of f50.
public class EditableLiveData<T> extends f50<T> {
    public EditableLiveData() {
        super();
    }

    public EditableLiveData(T value) {
        super(value);
    }
}
