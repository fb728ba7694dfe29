/*
 * Builds and unwraps continuations. createCoroutineUnintercepted first passes the completion
 * through CoroutineProbes.a. An o7 block builds its own continuation; any other block is wrapped
 * in a small state machine. Only the ContextualBase variant is given the context, and it is chosen
 * whenever the context is not EmptyScopedContext.d. intercepted returns a ContextualBase's owner
 * when it has one.
 */
package unnamed;

public abstract class CoroutinesKt {

    /**
     * Creates a coroutine for the block without interception. Blocks of type o7 create it
     * themselves; otherwise the block is wrapped so that it runs directly on resumption.
     */
    public static Node createCoroutineUnintercepted(final Operation block, final Object receiver, final Node completion) {
        Node continuation = CoroutineProbes.a(completion);
        if (block instanceof o7) {
            return ((o7) block).a(receiver, continuation);
        }
        final ScopedContext context = continuation.c();
        if (context == EmptyScopedContext.d) {
            return new RestrictedContinuation(continuation) {
                public int label;

                @Override
                public Object invokeSuspend(final Object o) {
                    // label tracks progress. The first resume sets 1 and calls the block; a resume
                    // in state 1, when the suspended block's result comes back, sets 2 and returns
                    // that result; any later resume logs and returns null.
                    final int state = this.label;
                    if (state != 0) {
                        if (state != 1) {
                            Logger.a("This coroutine had already completed");
                            return null;
                        }
                        this.label = 2;
                        ResultChecks.b(o);
                        return o;
                    } else {
                        this.label = 1;
                        ResultChecks.b(o);
                        // The arity-checked block gets this wrapper as its continuation, so a
                        // suspended block resumes back into invokeSuspend with label 1.
                        return ((Operation) ArityChecks.a(block, 2)).f(receiver, this);
                    }
                }
            };
        }
        final Operation function = block;
        final Object argument = receiver;
        return new ContextualBase(continuation, context) {
            public int label;

            @Override
            public Object invokeSuspend(final Object o) {
                final int state = this.label;
                if (state != 0) {
                    if (state != 1) {
                        Logger.a("This coroutine had already completed");
                        return null;
                    }
                    this.label = 2;
                    ResultChecks.b(o);
                    return o;
                } else {
                    this.label = 1;
                    ResultChecks.b(o);
                    return ((Operation) ArityChecks.a(function, 2)).f(argument, this);
                }
            }
        };
    }

    /**
     * Returns the intercepted continuation when one is available, otherwise the given one.
     */
    public static Node intercepted(final Node continuation) {
        ContextualBase impl = null;
        // Only a ContextualBase carries an owner; any other continuation, or one whose owner is
        // null, is returned as given.
        if (continuation instanceof ContextualBase) {
            impl = (ContextualBase) continuation;
        }
        if (impl != null) {
            final Node interceptedContinuation = impl.getOwner();
            if (interceptedContinuation != null) {
                return interceptedContinuation;
            }
        }
        return continuation;
    }
}
