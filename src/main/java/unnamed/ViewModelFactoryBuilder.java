/*
 * Accumulates class-to-initializer entries and snapshots them into a CompositeViewModelFactory.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects view model initializers and builds a factory from them.
 */
public final class ViewModelFactoryBuilder {

    public final List initializers = new ArrayList<>();

    public final void addBinding(ModelClassRef clazz, InitializerFunction initializer) {
        // The getClass calls act as null checks: a null argument throws NullPointerException
        // before anything is added.
        clazz.getClass();
        initializer.getClass();
        this.initializers.add(new InitializerEntry(ClassRefs.toJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory createFactory() {
        InitializerEntry[] entries;
        // The array is a copy, so later bindings don't change an already built factory.
        return new CompositeViewModelFactory(Arrays.copyOf(entries = (InitializerEntry[]) this.initializers.toArray(new InitializerEntry[0]), entries.length));
    }
}
