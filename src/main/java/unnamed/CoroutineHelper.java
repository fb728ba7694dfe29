/*
 * Exposes the shared suspended-state marker object through one static accessor method.
 */
package unnamed;

public abstract class CoroutineHelper extends CoroutineBase {
    public static Object coroutineSuspended() {
        return CoroutineMarker.COROUTINE_SUSPENDED;
    }
}
