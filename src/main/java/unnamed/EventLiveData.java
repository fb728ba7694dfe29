package unnamed;

// Another name of f50.
public class EventLiveData<T> extends f50<T> {
    public EventLiveData() {
        super();
    }

    public EventLiveData(T value) {
        super(value);
    }
}
