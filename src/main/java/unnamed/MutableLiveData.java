package unnamed;

// Another name of f50.
public class MutableLiveData<T> extends f50<T> {
    public MutableLiveData() {
        super();
    }

    public MutableLiveData(T value) {
        super(value);
    }
}
