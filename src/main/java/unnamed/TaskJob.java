/*
 * A cancellable job stored as a ScopedContext element under the single TaskJob.Key instance.
 * DefaultImpls holds static bodies: cancelDefault and invokeOnCompletionDefault take a bit mask,
 * replace the arguments it marks with defaults, and reject a non-null marker. fold, get, minusKey
 * and plus forward to the ScopedContext.ContextElement defaults.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface TaskJob extends ScopedContext.ContextElement {
    /**
     * KEY and Key.INSTANCE are the same object, so any lookup through either finds the same
     * element.
     */
    TaskJob.Key KEY = TaskJob.Key.INSTANCE;

    RetryPredicate attachChild(Cancellable cancellable);

    void cancel(CancellationException cancellationException);

    CancellationException getCancellationException();

    DisposableHandle invokeOnCompletion(boolean cancelOnly, boolean immediate, ResultCallback3 resultCallback3);

    boolean isActive();

    boolean start();

    final class Key implements ScopedContext.ContextKey {
        public static final TaskJob.Key INSTANCE = new TaskJob.Key();
    }

    abstract class DefaultImpls {
        // Bit 0 of the mask means the argument was omitted and its default is used.
        public static void cancelDefault(TaskJob taskJob, CancellationException cancellationException, int mask, Object marker) {
            // A non-null marker always throws UnsupportedOperationException before cancel is
            // reached.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            }
            // When bit 0 is set, cancel receives null instead of the passed exception.
            taskJob.cancel((mask & 1) != 0 ? null : cancellationException);
        }

        public static Object fold(TaskJob taskJob, Object initial, PairCallback operation) {
            return ScopedContext.ContextElement.DefaultImpls.fold(taskJob, initial, operation);
        }

        public static ScopedContext.ContextElement get(TaskJob taskJob, ScopedContext.ContextKey key) {
            return ScopedContext.ContextElement.DefaultImpls.get(taskJob, key);
        }

        public static DisposableHandle invokeOnCompletionDefault(TaskJob taskJob, boolean cancelOnly, boolean immediate, ResultCallback3 resultCallback3, int mask, Object marker) {
            // A non-null marker always throws, as in cancelDefault.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
            }
            // Bit 0 forces cancelOnly to false and bit 1 forces immediate to true. With mask 3 the
            // call becomes invokeOnCompletion(false, true, resultCallback3) whatever booleans were
            // passed, while mask 0 passes them through.
            return taskJob.invokeOnCompletion((mask & 1) != 0 ? false : cancelOnly, (mask & 2) != 0 ? true : immediate, resultCallback3);
        }

        public static ScopedContext minusKey(TaskJob taskJob, ScopedContext.ContextKey key) {
            return ScopedContext.ContextElement.DefaultImpls.minusKey(taskJob, key);
        }

        public static ScopedContext plus(TaskJob taskJob, ScopedContext context) {
            return ScopedContext.ContextElement.DefaultImpls.plus(taskJob, context);
        }
    }
}
