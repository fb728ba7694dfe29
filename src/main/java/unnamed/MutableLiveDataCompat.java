package unnamed;

// Another name of f50.
public class MutableLiveDataCompat<T> extends f50<T> {
    public MutableLiveDataCompat() {
        super();
    }

    public MutableLiveDataCompat(T value) {
        super(value);
    }
}
