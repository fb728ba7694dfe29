/*
 * Completes a wrapped Node continuation: a result is first unwrapped with
 * CompletionStateKt.unwrapState. It is then either resumed on the node directly (resumeWrapped) or
 * sent through the node's intercepted continuation (dispatchResume). isDispatchNeeded always
 * answers true. getCallerFrame exposes the wrapped node only when it implements CallerFrame, and
 * null otherwise.
 */
package unnamed;

public class ContinuationWrapper extends ContinuationBase implements CallerFrame {
   public final Node wrapped;

   @Override
   public final boolean isDispatchNeeded() {
      return true;
   }

   @Override
   public final CallerFrame getCallerFrame() {
      Node wrapped = this.wrapped;
      return wrapped instanceof CallerFrame ? (CallerFrame) wrapped : null;
   }

   @Override
   public void resumeWrapped(Object result) {
      Node wrapped = this.wrapped;
      wrapped.resumeWith(CompletionStateKt.unwrapState(result, wrapped));
   }

   @Override
   public void dispatchResume(Object result) {
      DispatchedKt.dispatchResumeDefault(CoroutinesKt.intercepted(this.wrapped), CompletionStateKt.unwrapState(result, this.wrapped), null, 2, null);
   }

   public ContinuationWrapper(ScopedContext context, Node wrapped) {
      super(context, true, true);
      this.wrapped = wrapped;
   }
}
