package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data holding one shot events: each value set is delivered to an observer only once.
 */
public class OneShotLiveData extends f50 {
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void h(g00 owner, final k70 observer) {
        // Only one observer receives each value, because the first dispatch clears the shared
        // pending flag.
        if (g()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so that only pending values reach it
        super.h(owner, o -> dispatchIfPending(observer, o));
    }

    @Override
    public void n(Object t) {
        pending.set(true);
        super.n(t);
    }

    /**
     * Delegate to the passed observer, if it has a pending event.
     */
    public final void dispatchIfPending(k70 observer, Object t) {
        // compareAndSet checks and clears the flag in one atomic step, so each value is delivered
        // at most once.
        if (pending.compareAndSet(true, false)) {
            observer.b(t);
        }
    }
}
