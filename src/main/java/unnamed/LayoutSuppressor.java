/*
 * Suppresses or resumes layout on a ViewGroup: from API 29 it calls suppressLayout directly, and
 * below that it makes a guarded attempt that gives up for good after one failure. createImpl wraps
 * a ViewGroup in a ViewGroupOverlayWrapper.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

public abstract class LayoutSuppressor {

    /**
     * Shared by every call; once cleared it is never set back to true.
     */
    public static boolean isSuppressLayoutSupported = true;

    public static ViewClickListener createImpl(ViewGroup viewGroup) {
        return new ViewGroupOverlayWrapper(viewGroup);
    }

    public static void suppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (isSuppressLayoutSupported) {
            // The first NoSuchMethodError clears the flag, after which later calls return without
            // trying.
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                isSuppressLayoutSupported = false;
            }
        }
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else {
            suppressLayoutCompat(viewGroup, suppress);
        }
    }
}
