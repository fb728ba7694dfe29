/*
 * Static helpers that set an AccessibilityRecord's maximum horizontal or vertical scroll offset
 * through the matching setter.
 */
package unnamed;

import android.view.accessibility.AccessibilityRecord;

public abstract class n1 {
    public static void a(AccessibilityRecord info, int maxScrollX) {
        info.setMaxScrollX(maxScrollX);
    }

    public static void b(AccessibilityRecord info, int maxScrollY) {
        info.setMaxScrollY(maxScrollY);
    }
}
