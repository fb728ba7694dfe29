/*
 * Shows short toasts and a status-bar notification using the application context held by WDCore.
 * The Activity overload hops to that activity's UI thread, while the other toast posts through a
 * Handler on the calling thread's looper. Notifications go to one channel under one fixed ID.
 */
package com.zendeno.libs.commons;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import com.zendeno.libs.core.WDCore;
import com.zendeno.nfctools.R;

@SuppressWarnings("deprecation")
public class WDInterface {

    /**
     * Every notification is posted under this ID, so each new one replaces the previous one.
     */
    private static int NOTIFY_ID = 1337;

    private static final String CHANNEL_ID = "wd_notifications";

    public static void showToast(final Activity myActivity, final String toast) {
        myActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final String toast) {
        final Context mContext = WDCore.getInstance().getApplicationContext();
        // The Handler binds to the calling thread's looper, so this overload must run on a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(this);
            }
        };
        handler.post(runnable);
    }

    public static void showNotification(int resIcon, String title, String text, String ticker) {

        WDCore mCore = WDCore.getInstance();

        NotificationCompat.Builder b = new NotificationCompat.Builder(mCore.getApplicationContext(), CHANNEL_ID);
        b.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis());

        b.setContentTitle(title).setContentText(text).setSmallIcon(resIcon).setTicker(ticker);

        NotificationManager mgr = (NotificationManager) mCore.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions NotificationCompat does
        // not use the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mCore.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        mgr.notify(NOTIFY_ID, b.build());
    }
}
