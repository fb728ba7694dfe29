/*
 * Singleton context element that is its own key. getKey returns this, and get, fold, plus and
 * minusKey each pass this to the matching ContextElementOps helper.
 */
package unnamed;

public final class SelfKeyedElement implements ScopedContext.ContextElement, ScopedContext.ContextKey {

    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    @Override
    public ScopedContext.ContextElement get(ScopedContext.ContextKey key) {
        return ScopedContext.ContextElement.ContextElementOps.getElementOrNull(this, key);
    }

    @Override
    public ScopedContext.ContextKey getKey() {
        // The cast only restates the declared return type; this class implements ContextKey
        // itself, so it cannot fail.
        return (ScopedContext.ContextKey) this;
    }

    @Override
    public Object fold(Object initial, Operation operation) {
        return ScopedContext.ContextElement.ContextElementOps.foldElement(this, initial, operation);
    }

    @Override
    public ScopedContext plus(ScopedContext context) {
        return ScopedContext.ContextElement.ContextElementOps.addContext(this, context);
    }

    @Override
    public ScopedContext minusKey(ScopedContext.ContextKey key) {
        return ScopedContext.ContextElement.ContextElementOps.removeKey(this, key);
    }

}
