package unnamed;

// Another name of f50.
public class ValueMediator<T> extends f50<T> {
    public ValueMediator() {
        super();
    }

    public ValueMediator(T value) {
        super(value);
    }
}
