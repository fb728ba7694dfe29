/*
 * Chooses the main dispatcher once, during class initialization, from DispatcherFactory
 * implementations found by ServiceLoader. loadMainDispatcher keeps the highest-priority factory
 * and passes it, with the full list, to DispatcherFactories.tryCreateDispatcher. If no factory is
 * found, creation yields null, or loading throws, it calls createMissingDispatcher and returns
 * null, so dispatcher may be null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class MainDispatcherLoader {

    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    public static final MainDispatcher dispatcher;

    static {
        SystemProps.getBoolean("kotlinx.coroutines.fast.service.loader", true);
        // Runs after INSTANCE is assigned, because static initializers run in textual order; the
        // value never changes afterwards.
        dispatcher = INSTANCE.loadMainDispatcher();
    }

    public final MainDispatcher loadMainDispatcher() {
        DispatcherFactory factory;
        try {
            List list = CollectionUtils.toList(IteratorUtils.asSequence(
                    ServiceLoader.load(DispatcherFactory.class, DispatcherFactory.class.getClassLoader()).iterator()));
            Iterator iterator = list.iterator();

            if (!iterator.hasNext()) {
                factory = null;
            } else {
                Object obj = iterator.next();

                if (!iterator.hasNext()) {
                    factory = (DispatcherFactory) obj;
                } else {
                    int priority = ((DispatcherFactory) obj).getLoadPriority();

                    do {
                        Object obj2 = iterator.next();
                        int priority2 = ((DispatcherFactory) obj2).getLoadPriority();
                        // The strict comparison keeps the earliest factory on ties: priorities 0,
                        // 5, 5 select the first 5.
                        if (priority < priority2) {
                            obj = obj2;
                            priority = priority2;
                        }
                    } while (iterator.hasNext());
                    factory = (DispatcherFactory) obj;
                }
            }
            if (factory != null) {
                MainDispatcher result = DispatcherFactories.tryCreateDispatcher(factory, list);
                if (result != null)
                    return result;
            }

            // the fallback dispatcher is created but not returned
            DispatcherFactories.createMissingDispatcher(null, null, 3, null);
            return null;
        } catch (Throwable e) {
            DispatcherFactories.createMissingDispatcher(e, null, 2, null);
            return null;
        }
    }
}
