/*
 * Declares a startable, cancellable unit of work that is an element of a Combinable, keyed by the
 * singleton Key.INSTANCE. JobDefaults holds static helpers: the $default variants fill in omitted
 * arguments from a bit mask before calling the Job, and the others pass the Combinable element
 * operations to Combinable.Element.DefaultImpls.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job extends Combinable.Element {
    Key KEY = Key.INSTANCE;

    boolean isActive();

    DisposableHandle invokeOnCompletion(boolean forceCancellationHandler, boolean doNotCancelChild, CompletionHandler handler);

    CancellationException getCancellationException();

    ChildHandle attachChild(ChildJob child);

    boolean start();

    /**
     * Cancela este trabalho com uma causa opcional.
     */
    void cancel(CancellationException cause);

    final class Key implements Combinable.Key {
        public static final Key INSTANCE;
        static {
            INSTANCE = new Key();
        }
    }
    abstract class JobDefaults {

        public static DisposableHandle invokeOnCompletion$default(
                Job job,
                boolean forceCancellationHandler,
                boolean doNotCancelChild,
                CompletionHandler handler,
                int flags,
                Object obj
        ) {
            // A non-null trailing argument is always rejected with UnsupportedOperationException
            // before any call to the job.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
            }
            // Bit 1 of flags forces forceCancellationHandler to false and bit 2 forces
            // doNotCancelChild to true; flags 3 calls invokeOnCompletion(false, true, handler)
            // whatever values were passed.
            return job.invokeOnCompletion(
                    (flags & 1) != 0 ? false : forceCancellationHandler,
                    (flags & 2) != 0 ? true : doNotCancelChild,
                    handler
            );
        }

        public static void cancel$default(Job job, CancellationException cause, int flags, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            }
            // Bit 1 of flags replaces the given cause with null.
            if ((flags & 1) != 0) {
                cause = null;
            }
            job.cancel(cause);
        }

        public static Object fold(Job job, Object initial, Function2 operation) {
            return Combinable.Element.DefaultImpls.fold(job, initial, operation);
        }

        public static Combinable.Element get(Job job, Combinable.Key key) {
            return Combinable.Element.DefaultImpls.get(job, key);
        }

        public static Combinable minusKey(Job job, Combinable.Key key) {
            return Combinable.Element.DefaultImpls.minusKey(job, key);
        }

        public static Combinable plus(Job job, Combinable context) {
            return Combinable.Element.DefaultImpls.plus(job, context);
        }
    }
}
