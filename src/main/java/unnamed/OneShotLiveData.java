package unnamed;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data holding one shot events: each value set is delivered to an observer only once.
 */
public class OneShotLiveData<T> extends VersionedLiveData<T> {
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Only one observer receives each value, because the first dispatch clears the shared
        // pending flag.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so that only pending values reach it
        super.observe(owner, o -> dispatchIfPending(observer, o));
    }

    @Override
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Delegate to the passed observer, if it has a pending event.
     */
    public final void dispatchIfPending(Observer<? super T> observer, T t) {
        // compareAndSet checks and clears the flag in one atomic step, so each value is delivered
        // at most once.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
