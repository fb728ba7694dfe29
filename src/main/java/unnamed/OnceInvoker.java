package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Passes a throwable to a FailureHandler, guarded by an atomic flag so that every call after the
 * first is dropped.
 */
public final class OnceInvoker extends CompletionBase {

    /**
     * The updater names _invoked by string and needs it to stay a volatile int, or class setup
     * fails.
     */
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceInvoker.class, "_invoked");
    public final FailureHandler handler;
    private volatile int _invoked;

    public OnceInvoker(FailureHandler handler) {
        super();
        this.handler = handler;
        this._invoked = 0;
    }

    @Override
    public Object invoke(Object obj) {
        onThrowable((Throwable) obj);
        return UnitValue.INSTANCE;
    }

    @Override
    public void onThrowable(Throwable th) {
        // the handler runs at most once
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler.handle(th);
        }
    }
}
