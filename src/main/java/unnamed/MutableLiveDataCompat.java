package unnamed;

// Another name of VersionedLiveData.
public class MutableLiveDataCompat<T> extends VersionedLiveData<T> {
    public MutableLiveDataCompat() {
        super();
    }

    public MutableLiveDataCompat(T value) {
        super(value);
    }
}
