package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {

    /**
     * The callback is ignored, and handling any event throws NullPointerException.
     */
    public UnhandledKeyListener(ViewSupport.KeyHandlerCallback callback) {
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        throw null;
    }
}
