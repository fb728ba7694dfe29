/*
 * Computes a value once, on first use, and shares it across threads. _value holds the
 * UninitializedValue sentinel until getValue runs the initializer under the lock, which is the
 * given lock object or this instance. After success the initializer reference is cleared; if it
 * throws, the sentinel stays and a later call retries.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Lazy, Serializable {
    public Function0 initializer;

    public volatile Object _value;

    public final Object lock;

    public SynchronizedLazy(
        Function0 initializer,
        Object lockObject
    ) {
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        Object lock;
        if (lockObject == null) {
            lock = this;
        } else {
            lock = lockObject;
        }

        this.lock = lock;
    }

    public boolean isInitialized() {
        return this._value != UninitializedValue.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object value = this._value;
        UninitializedValue obj = UninitializedValue.INSTANCE;

        // The fast path reads the volatile field without locking; the second check inside the lock
        // stops two racing threads from both running the initializer.
        if (value != obj) {
            return value;
        }

        synchronized (this.lock) {
            value = this._value;
            if (value == obj) {
                final Function0 initializer = this.initializer;
                value = initializer.invoke();
                this._value = value;
                this.initializer = null;
                return value;
            } else {
                return value;
            }
        }
    }

    @Override
    public String toString() {
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazy(
        Function0 initializer,
        Object lockObject,
        int mask,
        DefaultArgsMarker marker
    ) {
        // Bit 2 of mask drops lockObject so the instance locks on itself; for example, mask 2
        // ignores any lock passed in.
        this(initializer, (mask & 2) != 0 ? null : lockObject);
    }
}
