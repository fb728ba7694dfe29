/*
 * Abstract MainDispatcher that also implements DelaySupport and adds no members.
 */
package unnamed;

public abstract class CoroutineDispatcherBase  extends MainDispatcher  implements DelaySupport  {

    public CoroutineDispatcherBase() {
    }
}
