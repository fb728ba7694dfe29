/*
 * Extends the package checks with app lists from WDPackageManager, and can filter those lists to
 * the apps the system can launch.
 */
package unnamed;

import android.content.Context;

import com.zendeno.libs.commons.WDPackageInfo;
import com.zendeno.libs.commons.WDPackageManager;
import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

/**
 * The name some screens use for PackageUtils.
 */
public class PackageChecker extends PackageUtils {

    /**
     * The installed apps (see WDPackageManager.getInstalledApps).
     */
    public static ArrayList<WDPackageInfo> getInstalledApps(boolean getSysApps, boolean appNameSort) {
        return WDPackageManager.getInstalledApps(getSysApps, appNameSort);
    }

    /**
     * The installed apps that have a launcher entry, system ones included.
     */
    public static ArrayList<WDPackageInfo> getLaunchableApps(boolean appNameSort) {
        // Uses the app context from AppCore. An app counts as launchable when the package manager
        // returns a launch intent for its package name, and the input order, sorted or not, is
        // kept.
        Context context = AppCore.getInstance().getApplicationContext();
        ArrayList<WDPackageInfo> apps = new ArrayList<>();
        for (WDPackageInfo app : WDPackageManager.getInstalledApps(true, appNameSort)) {
            if (context.getPackageManager().getLaunchIntentForPackage(app.pname) != null) {
                apps.add(app);
            }
        }
        return apps;
    }
}
