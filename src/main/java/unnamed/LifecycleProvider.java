package unnamed;

import androidx.lifecycle.d;

/**
 * Implementers provide a single method, getLifecycle().
 */
public interface LifecycleProvider
{
    d getLifecycle();
}
