/*
 * Gives one shared TaskExecutor whose three operations all forward to mDelegate, which starts as
 * the DefaultTaskExecutor created with the instance. The static sMainThreadExecutor and
 * sIOThreadExecutor adapt that singleton to java.util.concurrent.Executor, calling getInstance on
 * every execute, so code that needs a plain Executor reaches main-thread posting or disk IO.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor {
    public static volatile ArchTaskExecutor sInstance = null;
    public static final Executor sMainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };
    public static final Executor sIOThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(command);
        }
    };
    public final TaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();
    /**
     * All three overrides read this field on every call, so assigning another TaskExecutor here
     * redirects all later work, including work sent through the static executors.
     */
    public TaskExecutor mDelegate = this.mDefaultTaskExecutor;

    /**
     * Double-checked locking: the volatile sInstance lets later calls skip the lock, and the
     * second null check under the class lock stops two racing first callers from each building an
     * instance.
     */
    public static ArchTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }
}
