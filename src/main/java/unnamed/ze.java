/*
 * Converts between results and state objects. toState turns a non-null throwable from as0.b into a
 * FailedState. A success with a cancellation callback is wrapped in a CallbackState, and any other
 * result is returned unchanged. unwrapState passes a FailedState's exception through
 * ResultFailures.create and hands anything else straight to as0.a.
 */
package unnamed;

public abstract class ze {
    public static final Object toState(Object result, ResultCallback3 onCancellation) {
        Throwable exception = as0.b(result);
        return exception == null ? onCancellation != null ? new CallbackState(result, onCancellation) : result : new FailedState(exception, false, 2, null);
    }

    // Bit 0 of the mask marks onCancellation as omitted by the caller.
    public static Object toState$default(Object result, ResultCallback3 onCancellation, int mask, Object ignored) {
        if ((mask & 1) != 0) {
            onCancellation = null;
        }
        return toState(result, onCancellation);
    }

    public static final Object unwrapState(Object $this$unwrapState, Node caller) {
        if ($this$unwrapState instanceof FailedState) {
            return as0.a(ResultFailures.create(((FailedState) $this$unwrapState).exception));
        }
        return as0.a($this$unwrapState);
    }
}
