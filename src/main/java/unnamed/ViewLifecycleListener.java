/*
 * Callback contract with three hooks for a View: attach, update and detach.
 */
package unnamed;

import android.view.View;

public interface ViewLifecycleListener {
    void onAttachView(View view);
    void onUpdateView(View view);
    void onDetachView(View view);
}
