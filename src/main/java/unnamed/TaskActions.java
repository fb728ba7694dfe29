/*
 * Four click callbacks, each taking the tapped View, that the tasks tab forwards to its host.
 */
package unnamed;

import android.view.View;

/**
 * What the tasks tab (TaskListFragment) asks of its host activity.
 */
public interface TaskActions {
    void addTask(View view);

    void moreTasksOptions(View view);

    void writeTasks(View view);

    void downloadNFCTasks(View view);
}
