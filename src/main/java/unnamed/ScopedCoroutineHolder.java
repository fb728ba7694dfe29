/*
 * Builds an unintercepted coroutine from block during construction and starts it only when onStart
 * is called.
 */
package unnamed;

public final class ScopedCoroutineHolder extends BaseCoroutine {

    public final Node scope;

    public ScopedCoroutineHolder(ScopedContext context, Operation block) {
        super(context, false);
        this.scope = CoroutinesKt.createCoroutineUnintercepted(block, this, this);
    }

    @Override
    public void onStart() {
        CoroutineStarter.start(scope, this);
    }
}
