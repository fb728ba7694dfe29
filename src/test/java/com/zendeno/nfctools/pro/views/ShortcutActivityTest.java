/*
 * Exercises ShortcutActivity first with no saved profile, then with one profile named "Car". The
 * screen picks a profile and returns a legacy shortcut result, whose RUN_PROFILE intent is fed
 * back into RunActivity to show that it launches the profile. NFC Tasks is installed only after
 * the shortcut is made, since only running needs it.
 */
package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppServices;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.ProfileParser;
import unnamed.SaveTaskProfileViewModel;
import unnamed.TaskProfileRepository;

/**
 * With no profile the shortcut screen closes cancelled; with one, a tap on it returns a shortcut
 * whose intent (RUN_PROFILE) runs the profile through RunActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnsAShortcutThatRunsTheChosenProfile() {
        // Built before any profile is saved here, the screen finds nothing to list and finishes
        // with RESULT_CANCELED.
        ShortcutActivity empty = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        // Leaves the single exit task, so the profile saved next is the only row.
        tasks.clear();
        RunTaskProfileActivityTest.addExitTask(tasks);
        SaveTaskProfileViewModel save = new SaveTaskProfileViewModel(tasks, new ProfileParser());
        save.getProfileName().setValue("Car");
        save.saveProfile();

        // Started with ACTION_CREATE_SHORTCUT, as a launcher does when asking for a shortcut.
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        idle();
        ListItem row = ((ItemAdapter) screen.recyclerView.getAdapter()).getItem(0);
        assertEquals("Car", row.getTitle());
        // The click sets the result at once, so no looper idle is needed before reading it.
        screen.onItemClick(row);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Car", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's own intent is the RUN_PROFILE action that the launcher later fires.
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.zendeno.nfctools.pro.action.RUN_PROFILE", shortcut.getAction());

        PackageInfo nfcTasks = new PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nfcTasks);
        // Firing the returned shortcut intent at RunActivity launches the profile in NFC Tasks.
        RunActivity run = Robolectric.buildActivity(RunActivity.class, shortcut).setup().get();
        idle();
        assertEquals("com.zendeno.nfctasks.LAUNCH_PROFILE", shadowOf(run).getNextStartedActivity().getAction());
    }
}
