/*
 * Supplies the main-thread dispatcher: createDispatcher wraps a handler built on Android's main
 * looper in a LooperDispatcher, or logs an error and returns null when Looper.getMainLooper gives
 * none, and getHint offers an alternative for tests.
 */
package unnamed;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class AndroidMainDispatcherFactory implements MainDispatcherFactory {
    @Override
    public int getLoadPriority() {
        return 1073741823;
    }

    /**
     * The list argument is never read; the result depends only on whether the main looper exists.
     */
    @Override
    public MainDispatcher createDispatcher(List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            return new LooperDispatcher(HandlerDispatcherKt.createHandler(looper, true), null, 2, null);
        }
        Logger.error("The main looper is not available");
        return null;
    }

    @Override
    public String getHint() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }
}
