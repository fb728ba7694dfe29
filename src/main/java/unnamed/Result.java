/*
 * Encodes an outcome in a plain Object: a success is the value itself, and a failure is a Failure
 * wrapping its Throwable. exceptionOrNull and isFailure inspect any object by instanceof, so a
 * success value never needs wrapping.
 */
package unnamed;

import java.io.Serializable;

public abstract class Result implements Serializable {
    public static final Companion Companion = new Companion((DefaultArgsMarker) null);

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable th) {
            this.exception = th;
        }

        public boolean equals(Object obj) {
            // Two failures are equal when ObjectsUtil.areEqual holds for their exceptions.
            return (obj instanceof Failure) && ObjectsUtil.areEqual(this.exception, ((Failure) obj).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultArgsMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof Failure;
    }

    /**
     * Returns its argument unchanged; no wrapper object is created.
     */
    public static Object constructorImpl(Object obj) {
        return obj;
    }
}
