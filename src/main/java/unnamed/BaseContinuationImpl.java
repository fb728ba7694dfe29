/*
 * Runs a chain of BaseContinuationImpl links in a loop. Each link's invokeSuspend result is handed
 * to the link stored in its completion field. The loop ends when a link returns the zy.c() object,
 * or when it reaches a completion that is not a BaseContinuationImpl, which then receives the
 * final value through its own g.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseContinuationImpl implements gg, vg, Serializable {
    public final gg completion;

    /**
     * Subclasses that can be built from a value and a completion override this; the base version
     * always throws.
     */
    public gg create(Object value, gg completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    public abstract Object invokeSuspend(Object obj);

    @Override
    public final void g(Object obj) {
        // Looping instead of calling g on each completion keeps the call stack flat however long
        // the chain is. The cast below holds because the loop only advances to a completion that
        // passed the instanceof check.
        gg continuation = this;
        while (true) {
            ni.b(continuation);
            BaseContinuationImpl baseContinuationImpl = (BaseContinuationImpl) continuation;
            gg nextContinuation = baseContinuationImpl.completion;
            try {
                obj = baseContinuationImpl.invokeSuspend(obj);
                if (obj == zy.c()) {
                    return;
                }
            } catch (Throwable e) {
                // A thrown error does not leave g; it is passed through bt0.a and continues down
                // the chain as the value.
                obj = bt0.a(e);
            }
            obj = at0.a(obj);
            baseContinuationImpl.releaseIntercepted();
            if (!(nextContinuation instanceof BaseContinuationImpl)) {
                nextContinuation.g(obj);
                return;
            }
            continuation = nextContinuation;
        }
    }

    @Override
    public vg e() {
        gg continuation = this.completion;
        if (continuation instanceof vg) {
            return (vg) continuation;
        }
        return null;
    }

    public final gg getCompletion() {
        return this.completion;
    }

    public StackTraceElement getTraceElement() {
        return mi.d(this);
    }

    public BaseContinuationImpl(gg continuation) {
        this.completion = continuation;
    }

    public void releaseIntercepted() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Continuation at ");
        Object traceElement = getTraceElement();
        // Falls back to the class name when there is no trace element, giving text like
        // "Continuation at unnamed.Foo".
        if (traceElement == null) {
            traceElement = getClass().getName();
        }
        builder.append(traceElement);
        return builder.toString();
    }
}
