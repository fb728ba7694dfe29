/*
 * Interface for objects that can supply an androidx Lifecycle.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleProvider
{
    Lifecycle getLifecycle();
}
