/*
 * Runnable base holding a run time and target queue; the no-arg form uses zero and
 * TaskQueues.DEFAULT.
 */
package unnamed;

public abstract class DelayedTask implements Runnable {
    public long time;
    public TaskQueue taskQueue;

    public DelayedTask() {
        this(0L, TaskQueues.DEFAULT);
    }

    public DelayedTask(long j, TaskQueue taskQueue) {
        this.time = j;
        this.taskQueue = taskQueue;
    }
}
