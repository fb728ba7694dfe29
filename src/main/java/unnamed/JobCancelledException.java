/*
 * Final CancellationException subtype with no message or extra state.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancelledException extends CancellationException {
}
