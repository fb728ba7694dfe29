package unnamed;

import android.content.Context;

/**
 * Told by ContextHolder when a context is set.
 */
public interface ContextReadyListener {

    void onContextReady(Context context);
}
