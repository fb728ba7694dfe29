package unnamed;

/**
 * Abstract base declaring disk-IO execution, a main-thread check and main-thread posting.
 */
public abstract class TaskExecutor {

    public abstract void executeOnDiskIO(Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(Runnable runnable);
}
