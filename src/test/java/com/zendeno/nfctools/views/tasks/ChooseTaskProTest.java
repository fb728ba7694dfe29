/*
 * Uses one file-operations chooser for two clicks on the same pro task, so only the RateManager
 * state differs between them. With the singleton reset, the task opens ProEditionActivity.
 * Creating MainActivityPro marks the app rated, and after that the same click opens the task's own
 * screen.
 */
package com.zendeno.nfctools.views.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zendeno.nfctools.pro.views.MainActivityPro;
import com.zendeno.nfctools.views.ProEditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RateManager;
import unnamed.TaskRegistry;
import unnamed.TaskType;

/**
 * A pro task opens ProEditionActivity while the pro edition is not active, and its own screen
 * once the pro edition has started.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTaskProTest {

    @Test
    public void proTaskNeedsTheProEdition() {
        // A fresh start of the app: nothing has rated it yet.
        RateManager.instance = null;
        // This reset check must hold first, otherwise the first click would not show the
        // pro-edition path.
        assertFalse(RateManager.getInstance().isRated());

        ChooseTaskFileOperationsActivity chooser = Robolectric.buildActivity(ChooseTaskFileOperationsActivity.class).setup().get();
        // While the app is not rated, the pro task opens ProEditionActivity instead of its screen.
        chooser.onItemClick(TaskRegistry.getTaskItem(TaskType.TASK_MISC_WRITE_FILE));
        assertEquals(ProEditionActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        // The pro edition's launcher makes it rated.
        Robolectric.buildActivity(MainActivityPro.class).create();
        // Only onCreate is run on MainActivityPro; that is enough for RateManager to report the
        // app as rated.
        assertTrue(RateManager.getInstance().isRated());

        // The same item is clicked on the same chooser; only the rated state has changed.
        chooser.onItemClick(TaskRegistry.getTaskItem(TaskType.TASK_MISC_WRITE_FILE));
        assertEquals(TaskWriteFileActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
