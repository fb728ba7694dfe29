/*
 * Takes the permissions a task type needs from PermissionMapper, tests each against the app
 * context, and turns the missing ones into display labels.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

/**
 * Which of the permissions a task needs (PermissionMapper) are not granted to the app yet.
 */
public abstract class PermissionHelper {

    /**
     * The names of the permissions the task type needs and the app lacks, each name once.
     */
    public static ArrayList<String> getMissingPermissions(int type) {
        // Duplicates are dropped by label, so two permissions sharing a system label appear once;
        // a null needed list gives an empty result rather than null.
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> needed = PermissionMapper.getTaskPermissions(type);
        if (needed != null) {
            for (String permission : needed) {
                if (!isGranted(permission)) {
                    String name = getPermissionName(permission);
                    if (!missing.contains(name)) {
                        missing.add(name);
                    }
                }
            }
        }
        return missing;
    }

    public static boolean isGranted(String permission) {
        // A permission counts as granted when checkSelfPermission returns PERMISSION_GRANTED for
        // the application context.
        return ContextCompat.checkSelfPermission(AppCore.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The label the system gives the permission; the permission itself when it has none.
     */
    public static String getPermissionName(String permission) {
        Context context = AppCore.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
