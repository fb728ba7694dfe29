/*
 * Shared function object that casts a context element to Dispatcher and gives null for any other
 * element type; invoke throws ClassCastException if p1 is not a ContextElement.
 */
package unnamed;

public final class DispatcherCaster extends BaseIntValue implements ResultCallback3{
  public static final DispatcherCaster INSTANCE = new DispatcherCaster();

  public DispatcherCaster() {
    super(1);
  }

  @Override
  public Object invoke(Object p1) {
    return asDispatcher((ScopedContext.ContextElement) p1);
  }

  public final Dispatcher asDispatcher(ScopedContext.ContextElement p1) {
    return p1 instanceof Dispatcher ? (Dispatcher) p1 : null;
  }
}
