package unnamed;

/**
 * execute / executeInBackground run on the worker thread (MainThreadHolder's executor),
 * executeOnMainThread / postToMainThread on the main thread.
 */
public class BackgroundExecutor {

    public static BackgroundExecutor instance;

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        MainThreadHolder.getExecutor().execute(task);
    }

    public void executeInBackground(Runnable task) {
        execute(task);
    }

    public void executeOnMainThread(Runnable task) {
        MainThreadHolder.getInstance().post(task);
    }

    public void postToMainThread(Runnable task) {
        executeOnMainThread(task);
    }
}
