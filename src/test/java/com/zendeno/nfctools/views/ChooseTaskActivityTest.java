package com.zendeno.nfctools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendeno.nfctools.views.tasks.ChooseTaskVariousActivity;
import com.zendeno.nfctools.views.tasks.TaskMailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.FilamentModel;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;

/**
 * Adding a task: the category chooser opens a category, the category lists its tasks, a task
 * with a screen opens it, and a task with nothing to configure is added at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTaskActivityTest {

    @Test
    public void choosesACategoryThenATask() {
        ChooseTaskActivity chooser = Robolectric.buildActivity(ChooseTaskActivity.class).setup().get();
        ListView categories = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(11, categories.getAdapter().getCount());

        int various = Arrays.asList(ChooseTaskActivity.CATEGORIES).indexOf(ChooseTaskVariousActivity.class);
        categories.getOnItemClickListener().onItemClick(categories, null, various, various);
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ChooseTaskVariousActivity.class.getName(), opened.getComponent().getClassName());

        ChooseTaskVariousActivity category = Robolectric.buildActivity(ChooseTaskVariousActivity.class, opened).setup().get();
        category.onItemClick(TaskRegistry.getTaskItem(TaskType.TASK_MISC_MAIL));
        assertEquals(TaskMailActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
        int before = repository.getProfiles().size();
        category.onItemClick(TaskRegistry.createTaskItem(TaskType.TASK_DEV_EXIT, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, repository.getProfiles().size());
        FilamentModel added = repository.getProfiles().get(before);
        assertEquals(TaskType.TASK_DEV_EXIT.id, added.getType());
        assertEquals("1", added.getField("field1").getValue());
        assertTrue(category.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
    }
}
