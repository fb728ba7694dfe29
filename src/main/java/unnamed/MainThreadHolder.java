package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's worker thread and the main thread: submit() and getExecutor() run work in the
 * background, execute() and post() run it on the main thread.
 */
public class MainThreadHolder {

    public static MainThreadHolder instance;
    public static ExecutorService executor;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadHolder getInstance() {
        if (instance == null) {
            instance = new MainThreadHolder();
        }
        return instance;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public void submit(Runnable task) {
        getExecutor().execute(task);
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
