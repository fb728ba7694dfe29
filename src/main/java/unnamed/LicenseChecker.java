/*
 * Keeps one lazily created instance holding the Context of the first call; isLicensed never reads
 * that context.
 */
package unnamed;

import android.content.Context;

/**
 * The licence check of ToastUtils.isAvailable. There is no licensing server here, so the check
 * always refuses.
 */
public class LicenseChecker {

    public static LicenseChecker instance;

    public final Context context;

    public LicenseChecker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls build one instance; later calls ignore their context
     * argument.
     */
    public static synchronized LicenseChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseChecker(context);
        }
        return instance;
    }

    public boolean isLicensed() {
        return false;
    }
}
