/*
 * Platform unhandled-key listener whose constructor ignores the compat callback and whose handler
 * throws NullPointerException on every call.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import androidx.core.view.ViewCompat;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {

    public UnhandledKeyListener(ViewCompat.OnUnhandledKeyEventListenerCompat callback) {
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        throw null;
    }
}
