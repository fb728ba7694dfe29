/*
 * Passes an exception raised in a coroutine context to the handler found in that context under
 * og.b, and calls that handler's l method with it. When no handler is found, or when that handler
 * itself throws, the exception goes to ThreadExceptionHandler.handleUncaught instead.
 */
package unnamed;

public abstract class CoroutineExceptionHandlersKt {

    public static final void handleCoroutineException(ScopedContext scopedContext, Throwable exception) {
        try {
            og handler = (og) scopedContext.get(og.b);
            if (handler != null) {
                handler.l(scopedContext, exception);
                return;
            }
        } catch (Throwable handlerException) {
            ThreadExceptionHandler.handleUncaught(scopedContext, wrapHandlerException(exception, handlerException));
            return;
        }
        ThreadExceptionHandler.handleUncaught(scopedContext, exception);
    }

    /**
     * A handler that rethrows the same exception passes it through unchanged. Otherwise the
     * handler's failure becomes the cause of a new RuntimeException, and the original exception is
     * attached to it as suppressed.
     */
    public static final Throwable wrapHandlerException(Throwable exception, Throwable handlerException) {
        if (exception == handlerException) {
            return exception;
        }
        RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
        SuppressionHelper.addSuppressed(runtimeException, exception);
        return runtimeException;
    }
}
