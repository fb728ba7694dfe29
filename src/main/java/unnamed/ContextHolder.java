/*
 * Holds the current Android Context and notifies registered listeners whenever a new one is set;
 * listeners added after a context exists are called at once.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    public final Set listeners = new CopyOnWriteArraySet();
    public volatile Context context;

    /**
     * A listener is called immediately with the current context before being stored, so it never
     * misses a context that was set earlier; the copy-on-write set ignores a listener added twice.
     */
    public final void addListener(ContextReadyListener listener) {
        Objects.requireNonNull(listener);
        Context ctx = this.context;
        if (ctx != null) {
            listener.onContextReady(ctx);
        }

        this.listeners.add(listener);
    }

    /**
     * Clearing does not notify listeners; they learn about a context only through setContext.
     */
    public final void clearContext() {
        this.context = null;
    }

    public final void setContext(Context context) {
        Objects.requireNonNull(context);
        this.context = context;

        for (ContextReadyListener next : (Set<ContextReadyListener>) this.listeners) {
            next.onContextReady(context);
        }

    }
}
