/*
 * Continuation base that carries a registry of context elements and lazily binds an owner node
 * through the registry's ThreadContextElement entry. getOwner creates that binding, and
 * releaseIntercepted later restores the thread context and marks the owner as released.
 */
package unnamed;

public abstract class ContextualBase extends BaseContinuationImpl {
    public final ScopedContext registry;

    public transient Node owner;

    @Override
    public ScopedContext getRegistry() {
        ScopedContext rtrn = registry;
        if (rtrn == null) throw new NullPointerException();
        return rtrn;
    }

    @Override
    public void releaseIntercepted() {
        Node node = owner;

        // Restores only when getOwner bound an owner other than this instance; an owner equal to
        // this means no thread context was updated.
        if (node != null && node != ContextualBase.this) {
            ScopedContext.ContextElement ctx = getRegistry().get(ThreadContextElement.KEY);
            ((ThreadContextElement) ctx).restoreThreadContext(node);
        }
        // Marks the owner as released, so a later getOwner call returns this marker instead of
        // binding again.
        owner = NullValue.INSTANCE;
    }

    // Resolves and caches the wrapped node, falling back to this instance.
    public final Node getOwner() {
        Node owner = this.owner;
        if (owner == null) {
            ScopedContext.ContextElement ctx = getRegistry().get(ThreadContextElement.KEY);
            if (ctx == null) {
                owner = this;
            } else {
                owner = ((ThreadContextElement) ctx).updateThreadContext(this);
                if (owner == null) owner = this;
            }
            this.owner = owner;
        }
        return owner;
    }

    public ContextualBase(Node owner) {
        // Takes the registry from the given owner; with a null owner the registry is null and
        // getRegistry throws.
        this(owner, owner == null ? null : owner.getRegistry());
    }

    public ContextualBase(Node owner, ScopedContext registry) {
        super(owner);
        this.registry = registry;
    }
}
