/*
 * Checks Android app-op modes for a permission's operation and returns AppOpsManager mode
 * constants. Each public static method picks its path by SDK level. The nested AppOpsApi23 and
 * AppOpsApi29 holders keep calls to newer framework APIs behind those checks, so their methods
 * must only be reached after an equal or higher version check. Below API 23 the public checks
 * report MODE_IGNORED and the op-name lookup gives null.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public abstract class AppOpsPermissions {

    /**
     * On API 23 and above this notes the op as a proxy for opPkg through the NoThrow variant, so a
     * denied op comes back as a mode rather than as an exception.
     */
    public static int checkOpCompat(@NonNull final Context context,
                              @NonNull final String opStr,
                              @NonNull final String opPkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AppOpsManager ops = AppOpsApi23.getService(context, AppOpsManager.class);
            return AppOpsApi23.noteProxyOpNoThrow(ops, opStr, opPkg);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

    /**
     * On API 23+ this returns the framework op name for a permission, which is null when the
     * permission has no matching op.
     */
    public static String toAppOpName(@NonNull final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsApi23.permissionToOp(permission);
        }
        return null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static abstract class AppOpsApi23 {

        /**
         * Unlike noteProxyOpNoThrow, this variant throws SecurityException when the op mode is
         * errored.
         */
        public static int noteProxyOp(@NonNull final AppOpsManager appOps,
                               @NonNull final String op,
                               @NonNull final String packageName) {
            return appOps.noteProxyOp(op, packageName);
        }

        public static int noteProxyOpNoThrow(@NonNull final AppOpsManager appOps,
                                             @NonNull final String op,
                                             @NonNull final String packageName) {
            return appOps.noteProxyOpNoThrow(op, packageName);
        }

        public static String permissionToOp(@NonNull final String permission) {
            return AppOpsManager.permissionToOp(permission);
        }

        /**
         * Returns whatever getSystemService gives for the class, which may be null when no such
         * service exists.
         */
        public static <T> T getService(@NonNull final Context context, final Class<T> t) {
            return context.getSystemService(t);
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static abstract class AppOpsApi29 {

        /**
         * A null manager is treated as MODE_IGNORED instead of failing.
         */
        public static int checkOpNoThrow(@Nullable final AppOpsManager appOps,
                                         @NonNull final String op,
                                         final int uid,
                                         @NonNull final String packageName) {
            if (appOps == null) {
                return AppOpsManager.MODE_IGNORED;
            }
            return appOps.checkOpNoThrow(op, uid, packageName);
        }

        public static AppOpsManager getAppOpsManager(@NonNull final Context context){
            return context.getSystemService(AppOpsManager.class);
        }

        public static String getOpPackageName(@NonNull final Context context) {
            return context.getOpPackageName();
        }


    }

    /**
     * On API 29+ the op must pass twice. The first check uses the Binder calling uid with
     * packageName, and the second uses uid under this context's own op package name. The first
     * mode that is not allowed is returned, so a caller in MODE_IGNORED ends the check before uid
     * is looked at. Below API 29, uid is not used and the result comes from checkOpCompat.
     */
    public static int checkPermissionOp(@NonNull final Context context,
                                        final int uid,
                                        @NonNull final String op,
                                        @NonNull final String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final AppOpsManager appOps = AppOpsApi29.getAppOpsManager(context);
            int result = AppOpsApi29.checkOpNoThrow(appOps, op, Binder.getCallingUid(), packageName);
            if (result != AppOpsManager.MODE_ALLOWED) {
                return result;
            }
            return AppOpsApi29.checkOpNoThrow(appOps, op, uid, AppOpsApi29.getOpPackageName(context));
        } else {
            return checkOpCompat(context, op, packageName);
        }
    }


}
