package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * An f50 whose observe(source, observer) follows another live value (addSource).
 */
public class ObservableValue<T> extends SourceMergeLiveData<T> {
    public ObservableValue() {
        super();
    }

    public ObservableValue(T value) {
        super();
        setValue(value);
    }

    public <S> void observe(@NonNull LiveData<S> source, @NonNull Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }
}
