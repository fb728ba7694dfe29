/*
 * Flags evaluated once at class load from the device API level; isAvailable always returns true.
 */
package unnamed;

import android.os.Build;

public abstract class SdkChecks {

    public static final boolean isAboveMarshmallow = Build.VERSION.SDK_INT > 23;
    public static final boolean isNotMarshmallow = Build.VERSION.SDK_INT != 23;

    public static boolean isAvailable() {
        return true;
    }
}
