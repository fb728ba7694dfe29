/*
 * Drives the add-task flow from the pro main screen. openChooser drains the activities the main
 * screen starts by itself, presses add, and builds ChooseTaskActivity from the intent it sent.
 * pick clicks a task row and builds the screen that row opens. save presses the screen's save
 * button, checks that exactly one task was appended and is listed, then feeds the screen's result
 * back to the chooser and expects it to finish with RESULT_OK. Every count is taken relative to a
 * "before" size, because the repository is a shared singleton that keeps tasks between steps.
 */
package com.zendeno.nfctools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.pro.views.MainActivityPro;
import com.zendeno.nfctools.views.tasks.ChooseTaskVariousActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBatteryLevelActivity;
import com.zendeno.nfctools.views.tasks.TaskFamiliesTest;
import com.zendeno.nfctools.views.tasks.TaskMailActivity;
import com.zendeno.nfctools.views.tasks.TaskSyncStateActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.FilamentModel;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Adding a task from the main screen's add button: the chooser lists the categories and every
 * task; a category opens its chooser, a task its screen, and a task with nothing to configure is
 * added at once. The added task is listed and the chooser closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTaskActivityTest {

    /**
     * The repository comes from the AppServices singleton, so tasks added earlier in the run are
     * still there. That is why the checks compare sizes against a value read just before each
     * step.
     */
    private static TaskProfileRepository repository() {
        return AppServices.getInstance().taskProfileRepository;
    }

    /**
     * Saves and list updates posted to the main looper are only visible after this runs them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pro edition's main screen (rated), its add button pressed: the chooser it opens. */
    private static ChooseTaskActivity openChooser() {
        // Each call builds a fresh main screen, so the chooser it opens is new as well.
        MainActivityPro main = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        // The loop body is empty on purpose: it pops every activity the main screen started by
        // itself. After it, the next started activity can only be the one opened by addTask.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opens on its own (the first-use help)
        }
        // A null view is passed because the button press is simulated without a real click.
        main.addTask(null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseTaskActivity.class.getName(), opened.getComponent().getClassName());
        // The chooser is built from the exact intent the main screen sent, so any extras on it
        // reach the chooser.
        return Robolectric.buildActivity(ChooseTaskActivity.class, opened).setup().get();
    }

    /** Clicks the task's row (the rows after the categories). */
    private static void click(ChooseTaskActivity chooser, TaskType type) {
        // Category rows come first, so skipping the first CATEGORIES.length rows stops a category
        // that shares a task's id from being clicked. Every matching task row is clicked, so
        // duplicate ids would produce several clicks.
        for (ListItem item : chooser.items.subList(ChooseTaskActivity.CATEGORIES.length, chooser.items.size())) {
            if (item.getId() == type.id) {
                chooser.onItemClick(item);
            }
        }
    }

    /** Picks the task's row: the screen it opens, built from the chooser's intent. */
    private static <A extends Activity> A pick(ChooseTaskActivity chooser, TaskType type, Class<A> screen) {
        click(chooser, type);
        // A task that has a screen starts it rather than adding a task, and the started intent
        // names that screen.
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        A activity = Robolectric.buildActivity(screen, opened).setup().get();
        // Lets the screen finish any load it posted during setup before the test configures its
        // widgets.
        idle();
        return activity;
    }

    /** Saves the screen's task with one press: added once, listed, and the chooser closes. */
    private static FilamentModel save(ChooseTaskActivity chooser, Activity screen, int validateButton, TaskType type) {
        // New tasks are appended, so the new one is expected at index "before". For example, with
        // 3 tasks already saved it lands at index 3.
        int before = repository().getProfiles().size();
        screen.findViewById(validateButton).performClick();
        idle();
        // The screen must finish with RESULT_OK on a single press; a validation error would leave
        // the result unset and fail here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(before + 1, repository().getProfiles().size());
        FilamentModel task = repository().getProfiles().get(before);
        assertEquals(type.id, task.getType());
        TaskFamiliesTest.assertListed(task);

        // Hands the screen's result back to the chooser as though the screen had returned. The
        // chooser must then close itself with RESULT_OK.
        shadowOf(chooser).receiveResult(screen.getIntent(), Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return task;
    }

    @Test
    public void choosesACategoryOrAConditionTask() {
        ChooseTaskActivity chooser = openChooser();
        RecyclerView list = chooser.findViewById(ViewIds.recyclerView);
        assertTrue(list.getAdapter() instanceof ItemAdapter);
        // There is one row per category plus one per registered task, so the item count is the sum
        // of the two sizes.
        assertEquals(ChooseTaskActivity.CATEGORIES.length + TaskRegistry.getTaskList().size(), list.getAdapter().getItemCount());

        // The category's index in CATEGORIES is also its row index, because the category rows come
        // first and follow the array's order.
        int various = Arrays.asList(ChooseTaskActivity.CATEGORIES).indexOf(ChooseTaskVariousActivity.class);
        chooser.onItemClick(chooser.items.get(various));
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ChooseTaskVariousActivity.class.getName(), opened.getComponent().getClassName());

        ChooseTaskVariousActivity category = Robolectric.buildActivity(ChooseTaskVariousActivity.class, opened).setup().get();
        // A task with settings opens its own screen from the category chooser as well.
        category.onItemClick(TaskRegistry.getTaskItem(TaskType.TASK_MISC_MAIL));
        assertEquals(TaskMailActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        int before = repository().getProfiles().size();
        // TASK_DEV_EXIT is added immediately, without a screen, and the category chooser finishes
        // with RESULT_OK.
        category.onItemClick(TaskRegistry.createTaskItem(TaskType.TASK_DEV_EXIT, 0));
        idle();
        assertEquals(before + 1, repository().getProfiles().size());
        FilamentModel added = repository().getProfiles().get(before);
        assertEquals(TaskType.TASK_DEV_EXIT.id, added.getType());
        assertEquals("1", added.getField("field1").getValue());
        assertTrue(category.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());

        // A condition task: its screen, configured (condition 1, a level of 30 dragged) and saved
        TaskCondBatteryLevelActivity battery = pick(chooser, TaskType.TASK_COND_IS_BATTERY_LEVEL, TaskCondBatteryLevelActivity.class);
        // Selecting spinner position 1 is what later appears as field1 "1".
        battery.conditionSpinner.setSelection(1);
        SeekBar level = battery.levelSeekBar;
        // The seek bar's listener is called directly with fromUser true, as a drag would report
        // it. The screen records 30, which is saved as field2 "30".
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 30, true);
        FilamentModel task = save(chooser, battery, ViewIds.validateButton, TaskType.TASK_COND_IS_BATTERY_LEVEL);
        assertEquals("1", task.getField("field1").getValue());
        assertEquals("30", task.getField("field2").getValue());

        // A task with nothing to configure (the end of a condition block) is added at once
        chooser = openChooser();
        // A new chooser is needed because the previous one has already finished.
        before = repository().getProfiles().size();
        // No screen opens for TASK_COND_END; the click itself appends the task, and idle makes
        // that append visible.
        click(chooser, TaskType.TASK_COND_END);
        idle();
        assertEquals(TaskType.TASK_COND_END.id, repository().getProfiles().get(before).getType());
        TaskFamiliesTest.assertListed(repository().getProfiles().get(before));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    @Test
    public void syncStateSavesOnTheFirstPress() {
        ChooseTaskActivity chooser = openChooser();
        TaskSyncStateActivity screen = pick(chooser, TaskType.TASK_CONFIG_SYNC_STATE, TaskSyncStateActivity.class);
        // Spinner position 1 is stored as field1 "1".
        screen.stateSpinner.setSelection(1);
        // This screen's save button has the id validate_button, not validateButton, which is why
        // save takes the button id as a parameter.
        assertEquals("1", save(chooser, screen, ViewIds.validate_button, TaskType.TASK_CONFIG_SYNC_STATE).getField("field1").getValue());
    }
}
