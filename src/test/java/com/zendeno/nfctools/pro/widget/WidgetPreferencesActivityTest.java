/*
 * Follows a home-screen widget through configuration, update and click, all tied to one saved task
 * profile. The configure activity's ListPreference stores the chosen profile's file name under a
 * key built from the widget id. The scheduled alarm's intent, replayed into WidgetService, draws
 * the profile name into the widget view. A click on that view then launches the profile through
 * NFC Tasks.
 */
package com.zendeno.nfctools.pro.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.zendeno.nfctools.pro.views.RunTaskProfileActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppServices;
import unnamed.IdRes;
import unnamed.ProfileParser;
import unnamed.Record;
import unnamed.SaveTaskProfileViewModel;
import unnamed.TaskProfileManager;
import unnamed.TaskProfileRepository;

/**
 * A widget is configured with a task profile (RESULT_OK); its update, run by the alarm through
 * WidgetService, shows the profile's name; a click runs the profile (LAUNCH_PROFILE).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPreferencesActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configuresUpdatesAndRunsAWidgetProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        tasks.clear();
        RunTaskProfileActivityTest.addExitTask(tasks);
        SaveTaskProfileViewModel save = new SaveTaskProfileViewModel(tasks, new ProfileParser());
        save.getProfileName().setValue("Night");
        save.saveProfile();
        // The profile's file name, the first listed by TaskProfileManager, is the value the widget
        // preference should end up holding.
        String file = ((Record) new TaskProfileManager().listNames().get(0)).name;

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Robolectric creates a widget instance of WidgetProvider with the app layout and returns
        // its id.
        int widgetId = widgets.createWidget(WidgetProvider.class, unnamed.AppResourceIds.appwidget_layout);

        // Configure: the profile picked in the preferences is stored for the widget.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The configure intent carries the widget id, as the launcher sends it.
        WidgetPreferencesActivity screen = Robolectric.buildActivity(WidgetPreferencesActivity.class, configure).setup().get();
        idle();
        // The settings screen is a framework PreferenceFragment placed in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference list = (ListPreference) fragment.findPreference("widget_profile_id");
        assertEquals("Night", list.getEntries()[0].toString());
        // Invokes the change listener directly with the first entry value, as a pick in the list
        // would.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, list.getEntryValues()[0].toString());
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result echoes the widget id, which the launcher needs to accept the configured
        // widget.
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Update: the hourly alarm starts WidgetService, which draws the name.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm's PendingIntent wraps the service intent, recovered here to start
        // WidgetService by hand.
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        WidgetService service = Robolectric.buildService(WidgetService.class, update).create().get();
        // create() does not deliver a start command, so onStartCommand is called explicitly to run
        // the update.
        service.onStartCommand(update, 0, 1);
        // Robolectric keeps the view last applied for the widget id.
        View drawn = widgets.getViewFor(widgetId);
        assertEquals("Night", ((TextView) drawn.findViewById(IdRes.widget_text)).getText().toString());

        // Click: the profile runs in NFC Tasks.
        PackageInfo nfcTasks = new PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        shadowOf(context.getPackageManager()).installPackage(nfcTasks);
        // The container's click intent is fired from the drawn view.
        drawn.findViewById(IdRes.widget_container).performClick();
        idle();
        // The launch is started from the application context, so it is read from the application's
        // shadow.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zendeno.nfctasks.LAUNCH_PROFILE", launched.getAction());
        // The stored preference key is "widget_profile_id_" plus the widget id, and its value is
        // the profile's file name.
        assertEquals(file, android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("widget_profile_id_" + widgetId, null));
    }
}
