/*
 * Lets an Observer be written as onResult: each onChanged value is forwarded unchanged.
 */
package unnamed;

import androidx.lifecycle.Observer;

public interface ResultCallback2<T> extends Observer<T>
{
    void onResult(T result);

    @Override
    default void onChanged(T t) {
        onResult(t);
    }
}
