package unnamed;

// Another name of VersionedLiveData.
public class MutableData<T> extends VersionedLiveData<T> {
    public MutableData() {
        super();
    }
}
