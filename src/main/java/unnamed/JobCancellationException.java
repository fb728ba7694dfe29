/*
 * Cancellation exception that skips stack-trace capture and bases equality and hashing on its
 * message, job and cause, so two instances built from the same three values compare equal.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A {@link CancellationException} that carries the job it belongs to.
 * It has no stack trace.
 */
public final class JobCancellationException extends CancellationException {

    /**
     * Transient, so the job is not serialized and reads back as null after deserialization.
     */
    public final transient TaskJob job;

    public JobCancellationException(String message,  Throwable cause,  TaskJob job) {
        super(message);
        this.job = job;
        // A null cause is left uninitialized, so initCause could still be called once later.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof JobCancellationException &&
                ObjectsUtil.areEqual(((JobCancellationException) other).getMessage(), getMessage()) &&
                ObjectsUtil.areEqual(((JobCancellationException) other).job, job) &&
                ObjectsUtil.areEqual(((JobCancellationException) other).getCause(), getCause());
    }

    @Override
    public Throwable fillInStackTrace() {
        // Installs an empty trace instead of walking the stack, which keeps creating the exception
        // cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for null and the usual 31 multiplier.
        int result = getMessage() != null ? getMessage().hashCode() : 0;
        result = 31 * result + (job != null ? job.hashCode() : 0);
        result = 31 * result + (getCause() != null ? getCause().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + job;
    }
}
