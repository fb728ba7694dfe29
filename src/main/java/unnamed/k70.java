package unnamed;

import androidx.lifecycle.Observer;

/**
 * An observer whose method is named b.
 */
public interface k70<T> extends Observer<T> {
    void b(T t);

    @Override
    default void onChanged(T t) {
        b(t);
    }
}
