/*
 * Saves a one-task profile and runs it through RunActivity's RUN_PROFILE intent and through the
 * run screen's dialog, before and after NFC Tasks is installed. Without the package, the run path
 * shows a toast and opens the store page. With it, it sends LAUNCH_PROFILE with the tasks as a
 * list of string maps. `addExitTask` is public and static so the other profile tests can build the
 * same task list.
 */
package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppServices;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ProfileParser;
import unnamed.Record;
import unnamed.ResourceIds8;
import unnamed.SaveTaskProfileViewModel;
import unnamed.TaskProfileRepository;
import unnamed.TaskType;

/**
 * A task profile saved from the task list runs from the run screen and from RunActivity (the
 * RUN_PROFILE intent): both send LAUNCH_PROFILE with the profile's tasks, or say that NFC Tasks
 * is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTaskProfileActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds RunActivity from a RUN_PROFILE intent naming the profile in PROFILE_NAME, and returns
     * what it started, or null.
     */
    private static Intent runProfile(String name) {
        Intent intent = new Intent("com.zendeno.nfctools.pro.action.RUN_PROFILE");
        intent.putExtra("PROFILE_NAME", name);
        RunActivity run = Robolectric.buildActivity(RunActivity.class, intent).setup().get();
        idle();
        return shadowOf(run).getNextStartedActivity();
    }

    /**
     * Adds an "exit" task to the task list the way its chooser does.
     */
    public static void addExitTask(TaskProfileRepository tasks) {
        // The model is keyed by the exit task type id; value, field1 and the item details all
        // carry "1", mirroring what the chooser stores.
        FilamentModel model = new FilamentModel(TaskType.TASK_DEV_EXIT.id);
        model.setValue("1");
        model.setField(new FieldValue("field1", "1"));
        model.setItemDetails(tasks.buildDetails(TaskType.TASK_DEV_EXIT.id, "1"));
        // A random UUID gives each added task a distinct id.
        model.setId(DigestUtils.randomUuid());
        // Adds the task to the repository's current task list, which saveProfile later stores
        // under a name.
        tasks.addProfile(model);
    }

    @Test
    public void runsASavedProfileOrSaysNfcTasksIsMissing() {
        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        tasks.clear();
        // Clearing first leaves exactly one task, so the sent list below has size 1.
        addExitTask(tasks);

        SaveTaskProfileViewModel save = new SaveTaskProfileViewModel(tasks, new ProfileParser());
        save.getProfileName().setValue("Evening");
        save.saveProfile();

        // NFC Tasks is not installed: a toast and the store page, no LAUNCH_PROFILE.
        Intent started = runProfile("Evening");
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds8.tasksAppNotInstalled),
                ShadowToast.getTextOfLatestToast());
        // Without NFC Tasks, the started intent is the market details URI for its package.
        assertEquals("market://details?id=com.zendeno.nfctasks", started.getDataString());

        PackageInfo nfcTasks = new PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        // Robolectric's package manager now reports the package, so the same call takes the launch
        // path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nfcTasks);

        started = runProfile("Evening");
        assertEquals("com.zendeno.nfctasks.LAUNCH_PROFILE", started.getAction());
        // The tasks travel as a serializable ArrayList of string maps under TasksProfile.
        ArrayList<HashMap<String, String>> sent = (ArrayList<HashMap<String, String>>) started.getSerializableExtra("TasksProfile");
        assertEquals(1, sent.size());
        // Each map's requestType holds the task type id as a decimal string.
        assertEquals(String.valueOf(TaskType.TASK_DEV_EXIT.id), sent.get(0).get("requestType"));

        // An unknown name only says the profile cannot be loaded.
        assertNull(runProfile("Morning"));
        // The unknown name starts nothing and leaves the cannot-load-profile toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds8.unableToLoadProfile),
                ShadowToast.getTextOfLatestToast());

        // The run screen lists the profile; its dialog's New runs it.
        RunTaskProfileActivity screen = Robolectric.buildActivity(RunTaskProfileActivity.class).setup().get();
        idle();
        // The run screen lists saved profiles by title.
        List<Record> profiles = (List<Record>) screen.viewModel.getProfiles().getValue();
        assertEquals(1, profiles.size());
        assertEquals("Evening", profiles.get(0).title);
        ListItem row = ((ItemAdapter) screen.profileList.getAdapter()).getItem(0);
        screen.onItemClick(row);
        idle();
        // The load dialog is found by the fragment tag the run screen shows it under.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("RunTaskProfileActivity.DialogLoadTaskProfileFragment");
        dialog.getDialog().findViewById(com.zendeno.nfctools.pro.R.id.dialog_new_button).performClick();
        idle();
        started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zendeno.nfctasks.LAUNCH_PROFILE", started.getAction());
        // The dialog's New path sends the same task list as RunActivity did.
        assertEquals(sent, started.getSerializableExtra("TasksProfile"));
    }
}
