/*
 * Reports whether the app may post notifications. On API 24 and later it asks NotificationManager;
 * on older releases it checks the app's uid and package through a reflective AppOpsManager call.
 * Each instance fetches the notification service from the context it is given.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationHelper {

    public final Context context;

    public final NotificationManager notificationManager;

    public static final Object lock = new Object();

    public static Set channelSet = new HashSet();

    public static final Object sharedLock = new Object();

    /**
     * Groups the NotificationManager calls that need API 24; isNotificationEnabled reaches
     * areNotificationsEnabled only after its SDK check.
     */
    public abstract static class Api24Impl {

        public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
        }

        public static int getImportance(NotificationManager notificationManager) {
            return notificationManager.getImportance();
        }
    }

    /**
     * Retorna uma instância de NotificationHelper para o contexto dado.
     *
     * @param context O contexto para obter o serviço de notificação de.
     */
    public static NotificationHelper from(Context context) {
        return new NotificationHelper(context);
    }

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Checks if the user has notifications enabled.
     *
     * @return True if notifications are enabled. False otherwise.
     */
    public boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= 24) {
            return Api24Impl.areNotificationsEnabled(notificationManager);
        }
        AppOpsManager appOps =
                (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name; get receives
            // Integer.class as its object argument, which Field.get ignores when the field is
            // static.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod =
                    appOpsClass.getMethod(
                            "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue =
                    appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);

            // Only MODE_ALLOWED counts as enabled; any other mode for this uid and package gives
            // false.
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg)
                    == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | NoSuchFieldException
                | InvocationTargetException
                | IllegalAccessException
                | RuntimeException e) {
            // If any reflective step fails or throws, the check reports notifications as enabled.
            return true;
        }
    }

}
