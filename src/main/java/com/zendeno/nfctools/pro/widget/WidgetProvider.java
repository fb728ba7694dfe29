/*
 * Handles the home-screen widget lifecycle and clicks. onUpdate schedules one repeating alarm per
 * widget that starts WidgetService to redraw it. onDeleted removes that widget's preferences and
 * cancels the matching alarm. onReceive treats broadcasts without an action as widget clicks,
 * which come from the PendingIntent WidgetService attaches. It reads the profile stored for the
 * widget and passes it to launchProfile. launchProfile parses the tasks and sends them to a
 * separate package if it is installed, and otherwise points the user to where it can be obtained.
 * The prefs and pendingIntent fields are overwritten on each call and carry no state between them.
 */
package com.zendeno.nfctools.pro.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.LicenseManager;
import unnamed.PackageChecker;
import unnamed.ProfileParser;
import unnamed.ResourceIds;
import unnamed.ToastUtils;
import unnamed.UrlOpener;

/**
 Widget update management class
 */

public class WidgetProvider extends AppWidgetProvider
{
    /**
     * Reassigned at the start of onDeleted and onUpdate.
     */
    public SharedPreferences prefs;
    /**
     * Holds the PendingIntent most recently built in the per-widget loops.
     */
    public PendingIntent pendingIntent = null;

    /**
     Run profile
     @param context application context
     @param jsonData file name of the profile to run (under /profiles/tasks/)
     */
    public final void launchProfile(Context context, String jsonData)
    {
        ProfileParser parser = new ProfileParser();

        // The null check comes first, so the parser never sees a null value.
        if (jsonData != null && parser.isValidProfile(jsonData))
        {
            ArrayList tasks = parser.parseTasks(jsonData);

            // Check NFC Tasks availability
            if (PackageChecker.isInstalled("com.zendeno.nfctasks"))
            {
                // Send profile to NFC Tasks app
                Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
                // ArrayList is Serializable, so the tasks travel through the putExtra(String,
                // Serializable) overload.
                intent.putExtra("TasksProfile", tasks);
                // A receiver context is not an activity, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Launch NFC Tasks
                context.startActivity(intent);
            }
            else
            { // NFC Tasks is NOT installed
                // The toast explains the situation before the user is sent to a web page or store
                // listing.
                ToastUtils.show(context.getString(ResourceIds.common_global_resourceex_nfctasks_pro_unavailable));

                if (LicenseManager.getInstance().isProVersion())
                { // App Pro
                    // The page language depends only on the language code: fr_FR and fr_CA both
                    // give "fr" and open the French page, and every other language opens the
                    // English one.
                    if (AppCore.getInstance().getResourcesHelper().getConfiguration().locale.getLanguage().equals("fr"))
                    { // French URL
                        UrlOpener.openUrl("https://www.apps.example/fr/apps/nfc-tools-se-android.html");
                    }
                    else
                    { // English URL
                        UrlOpener.openUrl("https://www.apps.example/en/apps/nfc-tools-se-android.html");
                    }
                }
                else
                { // App Free
                    UrlOpener.openAppStore("com.zendeno.nfctasks", 1);
                }
            }
        }
        else
        { // Parse error
            // Shown when the value is null or fails isValidProfile, in which case no tasks are
            // parsed.
            ToastUtils.show(context.getString(ResourceIds.common_global_resourceex_impossible_to_import_data));
        }
    }

    /**
     * Preference keys are built from the widget id: for id 42 they are "widget42time" and
     * "widget_profile_id_42", the same keys that onUpdate and onReceive read.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Removes preferences
        final int n = appWidgetIds.length;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();

        for (int i = 0; i < n; ++i)
        {
            int appWidgetId = appWidgetIds[i];
            edit.remove("widget" + appWidgetId + "time");
            edit.remove("widget_profile_id_" + appWidgetId);

            // The intent is rebuilt exactly as in onUpdate (same component, same data URI, request
            // code 0). The PendingIntent then matches the scheduled one and cancel removes that
            // widget's alarm.
            Intent intent = new Intent(context, WidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ appWidgetId });
            intent.setData(
                    Uri.withAppendedPath(
                            Uri.parse("imgwidget://widget/id/"),
                            String.valueOf(appWidgetId)
                    )
            );
            pendingIntent = PendingIntent.getService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
            );
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null)
            {
                manager.cancel(pendingIntent);
            }
        }
        // All removals are written together in one asynchronous apply after the loop.
        edit.apply();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The widget click intent carries no action. System widget broadcasts do carry one and go
        // to super, which dispatches them to onUpdate or onDeleted.
        if (intent.getAction() == null)
        { // Widget clicked
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                // Retrieve the widget ID
                int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

                // Get stored profile
                String profile = PreferenceManager.getDefaultSharedPreferences(context).getString("widget_profile_id_" + widgetId, null);

                // The stored value is the profile's file name. A missing id extra reads as 0, which
                // normally finds no key and shows the toast.
                if (profile != null)
                {
                    // Launch profile
                    launchProfile(context, profile);
                }
                else
                { // Error: profile not found
                    // A long toast is used because the user tapped a widget whose profile could
                    // not be found.
                    Toast.makeText(
                            context,
                            context.getString(ResourceIds.widget_toast_no_profile_found),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
        else
        { // Other intent action received
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Read on each update, because the refresh interval can differ per widget.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int n = appWidgetIds.length;

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();

        // The first trigger is truncated to the start of the current hour: 14:37:12.500 becomes
        // 14:00:00.000. That time is already past, so the alarm fires promptly and then repeats
        // from that base.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        for (int i = 0; i < n; ++i)
        {
            int appWidgetId = appWidgetIds[i];

            Intent intent = new Intent(context, WidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ appWidgetId });
            // The data URI is unique per widget. PendingIntent matching compares data but not
            // extras, so with request code 0 for all of them, each widget still gets its own
            // PendingIntent and alarm.
            intent.setData(
                    Uri.withAppendedPath(
                            Uri.parse("imgwidget://widget/id/"),
                            String.valueOf(appWidgetId)
                    )
            );

            pendingIntent = PendingIntent.getService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
            );

            // Interval refresh time
            if (prefs != null)
            {
                String prefName = "widget" + appWidgetId + "time";
                // The stored value is the refresh interval in minutes, and it defaults to 60 when
                // no value is stored.
                String prefValue = prefs.getString(prefName, "60");
                if (prefValue == null)
                {
                    prefValue = "60";
                }

                long interval = Long.parseLong(prefValue);

                if (manager != null)
                {
                    // RTC alarms do not wake the device. Scheduling with an equal PendingIntent
                    // replaces the earlier alarm, so repeated updates do not stack. A value of
                    // "60" gives 60 * 60 * 1000 = 3,600,000 ms and "15" gives 900,000 ms.
                    manager.setRepeating(
                            AlarmManager.RTC,
                            cal.getTime().getTime(),
                            interval * 60 * 1000,
                            pendingIntent
                    );
                }
            }
        }
    }
}
