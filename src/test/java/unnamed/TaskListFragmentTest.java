/*
 * Exercises the tasks tab over the process-wide task repository. Tasks are saved the way users
 * save them: a ping through its screen, and a developer-exit task directly from its chooser. A
 * TaskListFragment is then attached to a bare host activity and checked through its adapter's
 * rows. Editing goes through the intent openTaskEditor starts, which carries the task's itemHash
 * back into the ping screen. The test then duplicates, moves and deletes through the fragment and
 * its view model, idling the main looper after each change so the adapter sees it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zendeno.nfctools.views.tasks.ChooseTaskVariousActivity;
import com.zendeno.nfctools.views.tasks.TaskPingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tasks tab lists the tasks saved by the choosers and the task screens; a task is edited in
 * its screen (opened with its itemHash) and changes in place; tasks are duplicated, moved and
 * deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {

    /**
     * A bare host activity that supplies the TaskActions callbacks with empty bodies, since the
     * test drives the list through the fragment and its view model.
     */
    public static class Host extends FragmentActivity implements TaskActions {
        @Override
        public void addTask(View view) {
        }

        @Override
        public void moreTasksOptions(View view) {
        }

        @Override
        public void writeTasks(View view) {
        }

        @Override
        public void downloadNFCTasks(View view) {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty intent opens the ping screen for a new task, while an intent carrying itemHash
     * opens the screen on that saved task; validating saves it.
     */
    private static void savePing(Intent intent, String host) {
        TaskPingActivity screen = Robolectric.buildActivity(TaskPingActivity.class, intent).setup().get();
        idle();
        screen.hostInput.setText(host);
        screen.findViewById(ViewIds.validateButton).performClick();
        idle();
    }

    @Test
    public void listsEditsDuplicatesMovesAndDeletesTasks() {
        TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
        // The repository is shared across the process, so it is emptied before counting rows.
        repository.clear();

        // One task saved by its screen, one added at once by its chooser.
        savePing(new Intent(), "first.example");
        // Picking the item in the chooser saves the task at once, without a task screen.
        Robolectric.buildActivity(ChooseTaskVariousActivity.class).setup().get()
                .onItemClick(TaskRegistry.createTaskItem(TaskType.TASK_DEV_EXIT, 0));
        idle();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TaskListFragment fragment = new TaskListFragment();
        // commitNow attaches the fragment synchronously, so its adapter exists once the looper is
        // idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();

        List<ListItem> rows = fragment.taskAdapter.getItems();
        assertEquals(2, rows.size());
        // Rows keep the order in which the tasks were saved.
        assertEquals(TaskType.TASK_NETWORK_PING.id, rows.get(0).getType());
        assertEquals("first.example", rows.get(0).getDescription());
        assertEquals(TaskType.TASK_DEV_EXIT.id, rows.get(1).getType());

        // Edit: the screen opens with the task's hash and saves the change in place.
        String pingHash = rows.get(0).getItemReference();
        // Opening the editor starts the ping screen; its intent is captured from the host to check
        // the hash and to reopen the screen.
        fragment.openTaskEditor(fragment.taskViewModel.getItem(pingHash));
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(pingHash, edit.getStringExtra("itemHash"));
        savePing(edit, "second.example");
        rows = fragment.taskAdapter.getItems();
        assertEquals(2, rows.size());
        // The edit keeps the task's hash and its place, and only the description changes.
        assertEquals(pingHash, rows.get(0).getItemReference());
        assertEquals("second.example", rows.get(0).getDescription());

        // Duplicate: a copy under a new hash at the end.
        fragment.taskViewModel.duplicateItem(pingHash);
        idle();
        rows = fragment.taskAdapter.getItems();
        assertEquals(3, rows.size());
        assertEquals("second.example", rows.get(2).getDescription());
        assertNotEquals(pingHash, rows.get(2).getItemReference());

        // Move: the copy dragged to the top.
        String copyHash = rows.get(2).getItemReference();
        // Moves the row at index 2 (the copy) to index 0, as a drag would.
        fragment.onItemMove(2, 0);
        idle();
        assertEquals(copyHash, fragment.taskAdapter.getItems().get(0).getItemReference());

        // Delete the original.
        fragment.taskViewModel.deleteItem(pingHash);
        idle();
        rows = fragment.taskAdapter.getItems();
        assertEquals(2, rows.size());
        assertEquals(copyHash, rows.get(0).getItemReference());
        assertEquals(TaskType.TASK_DEV_EXIT.id, rows.get(1).getType());
    }
}
