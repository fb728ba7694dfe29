/*
 * Extends Job with access to a CancellationException for the job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Job {

    CancellationException getCancellationException2();
}
