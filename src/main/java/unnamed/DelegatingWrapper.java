/*
 * Context key that passes elements through a delegate callback and matches either itself or the
 * innermost base key, so any chain of wrappers resolves to one root.
 */
package unnamed;

public abstract class DelegatingWrapper implements ScopedContext.ContextKey {
    public final ResultCallback3 delegate;
    public final ScopedContext.ContextKey root;

    public DelegatingWrapper(ScopedContext.ContextKey baseKey, ResultCallback3 delegate) {
        this.delegate = delegate;
        // Nested wrappers share the innermost base key
        this.root = ((baseKey instanceof DelegatingWrapper) ? ((DelegatingWrapper)baseKey).root : baseKey);
    }

    public final boolean isSameOrWraps(ScopedContext.ContextKey candidate) {
        return (candidate == this || this.root == candidate);
    }

    /**
     * Casts the delegate's result, so a delegate returning a non-ContextElement makes this throw
     * ClassCastException.
     */
    public final ScopedContext.ContextElement convert(ScopedContext.ContextElement element) {
        return (ScopedContext.ContextElement)this.delegate.apply(element);
    }
}
