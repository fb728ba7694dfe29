/*
 * Gives one installed-package check two names; both ask WDPackageManager.isPackageExist directly
 * and add nothing of their own.
 */
package unnamed;

import com.zendeno.libs.commons.WDPackageManager;

/**
 * Installed-package checks, over WDPackageManager.isPackageExist.
 */
public class PackageUtils {

    public static boolean isPackageInstalled(String packageName) {
        return WDPackageManager.isPackageExist(packageName);
    }

    public static boolean isInstalled(String packageName) {
        return WDPackageManager.isPackageExist(packageName);
    }
}
