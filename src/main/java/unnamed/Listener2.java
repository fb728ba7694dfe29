package unnamed;

import androidx.lifecycle.LifecycleObserver;

/**
 * Base of TargetState (the per-event lifecycle callbacks): a lifecycle observer.
 */
public interface Listener2 extends LifecycleObserver {
}
