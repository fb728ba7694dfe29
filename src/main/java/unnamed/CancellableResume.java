/*
 * Passes a job's cancellation on to a Cancellable: resumeWith casts its argument to Throwable and
 * calls onCancel, which notifies the Cancellable with the job, while isRetryable returns the job's
 * childCancelled answer.
 */
package unnamed;

public final class CancellableResume extends CompletionBase implements RetryPredicate {

    public final Cancellable cancellable;

    public CancellableResume(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public boolean isRetryable(Throwable th) {
        return getJob().childCancelled(th);
    }

    @Override
    public Object resumeWith(Object obj) {
        onCancel((Throwable) obj);
        return UnitValue.INSTANCE;
    }

    @Override
    public void onCancel(Throwable th) {
        cancellable.onParentCancelled(getJob());
    }
}
