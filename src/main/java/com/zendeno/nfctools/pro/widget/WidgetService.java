/*
 * Redraws home-screen widgets each time it is started, usually by the alarms WidgetProvider
 * schedules. For each valid id in EXTRA_APPWIDGET_IDS, it sets the widget's label to the stored
 * profile name. It also attaches a click broadcast aimed at WidgetProvider, then stops itself.
 * Binding is not supported.
 */
package com.zendeno.nfctools.pro.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import unnamed.AppResourceIds;
import unnamed.IdRes;

/**
 Custom tasks widget updater
 */


public class WidgetService extends Service
{
    public boolean running = false;

    public Handler handler = new Handler();
    public SharedPreferences prefs;
    public AppWidgetManager appWidgetManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so this service works only through start commands.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // The legacy start callback delegates so both entry points share one code path.
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        if (allWidgetIds != null)
        {
            for(int widgetId : allWidgetIds)
            {
                // Ids equal to INVALID_APPWIDGET_ID are skipped and get no view update.
                if(widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                {
                    // The label comes from "widget_profile_name_<id>", with "Loading..." shown
                    // when no name is stored.
                    String name = prefs.getString("widget_profile_name_" + widgetId, "Loading...");

                    RemoteViews remoteViews = new RemoteViews(
                            getApplicationContext().getPackageName(), AppResourceIds.appwidget_layout
                    );

                    remoteViews.setTextViewText(IdRes.widget_text, name);

                    // The click intent is explicit and carries no action, which is what sends it
                    // into the click branch of WidgetProvider.onReceive.
                    Intent clickIntent = new Intent(this.getApplicationContext(), WidgetProvider.class);
                    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    // The widget id is used as request code because the click intents differ only
                    // in extras. Without it, all widgets would share one PendingIntent carrying
                    // the first widget's id.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            getApplicationContext(),
                            widgetId,
                            clickIntent,
                            PendingIntent.FLAG_MUTABLE
                    );

                    remoteViews.setOnClickPendingIntent(IdRes.widget_container, pendingIntent);
                    // The update replaces the widget's whole view with this layout, text and click
                    // handler.
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }
            }
        }

        // Stop the service
        stopSelf();
        // Each start does one pass over the ids and stops right away. The next alarm starts the
        // service again, so the system does not restart it (with a null intent).
        return START_NOT_STICKY;
    }
}
