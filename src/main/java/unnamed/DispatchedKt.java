/*
 * Resumes a suspended Node with a result by one of three routes: handing it to its dispatcher,
 * queueing it on the current thread's DispatchEnvironment, or running it at once on this thread.
 * For a DispatchedContinuation the converted state and resume mode are stored before dispatch or
 * enqueue, so the later run can read them. When the environment is not idle, the continuation runs
 * inline between setAssigned and clearAssigned, and the environment's queue is then drained with
 * runNext. Any other Node is resumed directly.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class DispatchedKt {

  public static final BracketedString UNDEFINED = new BracketedString("UNDEFINED");

  public static final BracketedString REUSABLE_CLAIMED = new BracketedString("REUSABLE_CLAIMED");

  public static final BracketedString getUndefined() {
    return UNDEFINED;
  }

  public static final void dispatchResume(Node continuation,
                                   Object result,
                                   ResultCallback3 onCancellation) {
    if(continuation instanceof DispatchedContinuation) {
      DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
      Object state = CompletionStateKt.toState(result, onCancellation);
      // When the dispatcher needs a dispatch for this context, the work goes to
      // dispatcher.dispatch and this call returns without running the continuation.
      if(dispatchedContinuation.dispatcher.isDispatchNeeded(dispatchedContinuation.getContext())) {
        dispatchedContinuation.state = state;
        dispatchedContinuation.resumeMode = 1; // Resumed via RESUMABLE
        dispatchedContinuation.dispatcher.dispatch(dispatchedContinuation.getContext(), dispatchedContinuation);
      } else {
        DispatchEnvironment environment = DispatchEnvironment2.INSTANCE.get();
        // An idle environment only gets the continuation queued; state and resumeMode are set
        // first so the queued run resumes with this result.
        if(environment.isIdle()) {
          dispatchedContinuation.state = state;
          dispatchedContinuation.resumeMode = 1; // Resumed via RESUMABLE

          environment.enqueue(dispatchedContinuation);
        } else {
          environment.setAssigned(true);
          try {
            TaskJob taskJob = (TaskJob) dispatchedContinuation.getContext().get(TaskJob.KEY);
            // An inactive TaskJob in the context turns the resume into a failure carrying the
            // job's CancellationException, after cancelCompletedResult is given the state.
            if( taskJob != null && !taskJob.isActive() ) {
              CancellationException cancellationException = taskJob.getCancellationException();
              dispatchedContinuation.cancelCompletedResult(state, cancellationException);
              Result.Companion companion = Result.Companion;
              dispatchedContinuation.resumeWith(Result.success(ResultFailures.create(cancellationException)));
            } else {
              Node delegate = dispatchedContinuation.continuation;
              Object countOrElement = dispatchedContinuation.countOrElement;
              ScopedContext context = delegate.getContext();
              // The thread context is switched to the delegate's context and restored in finally,
              // so it is reset even if resumeWith throws.
              Object oldValue = ThreadContexts.updateThreadContext(context, countOrElement);
              if(oldValue != ThreadContexts.NO_THREAD_ELEMENTS) {
                UndispatchedCompletions.updateUndispatchedCompletion(delegate, context, oldValue);
              }
              try {
                dispatchedContinuation.continuation.resumeWith(result);
              } finally {
                ThreadContexts.restoreThreadContext(context, oldValue);
              }
            }
            // Drains tasks queued in the meantime, including ones queued by the resumed code,
            // before returning.
            while(environment.runNext()) {
            }
          } catch(Throwable throwable) {
            try {
              // Failures of the inline run or the drain go to handleFatalException; clearAssigned
              // runs both after a normal finish and when that handler itself throws.
              dispatchedContinuation.handleFatalException(throwable, null);
            } catch(Throwable throwable2) {
              environment.clearAssigned(true);
              throw throwable2;
            }
          }
          environment.clearAssigned(true);
        }
      }
      return;
    }
    continuation.resumeWith(result);
  }

  public static void dispatchResumeDefault(Node continuation, Object result, ResultCallback3 onCancellation, int mask, Object handler) {
    // Mask bit 2 replaces onCancellation with null; the other arguments pass through as given.
    dispatchResume(continuation, result, (mask & 2) != 0 ? null : onCancellation);
  }

}
