package unnamed;

import androidx.lifecycle.Observer;

/**
 * An observer whose method is named a.
 */
public interface dj1 extends Observer<Object> {
    void a(Object obj);

    @Override
    default void onChanged(Object obj) {
        a(obj);
    }
}
