/*
 * A DisposableHandle that also judges whether a given Throwable is retryable.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;

public interface RetryPredicate extends DisposableHandle {
	boolean isRetryable(Throwable ifEmptyOrError);
}
