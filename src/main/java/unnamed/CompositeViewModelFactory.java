/*
 * Creates view models by looking up the requested class in the array of initializers given at
 * construction and running the matching initializer's function with the creation extras.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

/**
 * A {@link ViewModelProvider.Factory} which creates a view model with the
 * {@link ViewModelInitializer} registered for the requested class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CompositeViewModelFactory implements ViewModelProvider.Factory {

    public final ViewModelInitializer[] initializers;

    public CompositeViewModelFactory(ViewModelInitializer... initializers) {
        initializers.getClass();
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    @Override
    public ViewModel create(Class clazz, CreationExtras extras) {
        clazz.getClass();
        extras.getClass();
        ViewModel instance = null;

        for (ViewModelInitializer initializer : initializers) {
            // Each initializer whose class matches is run, so with duplicate registrations the
            // last match decides the result. A match that returns something other than a ViewModel
            // sets the result back to null.
            if (ObjectsUtil.equals(initializer.getClazz(), clazz)) {
                Object created = initializer.getInitializer().invoke(extras);
                instance = (created instanceof ViewModel) ? (ViewModel) created : null;
            }
        }
        if (instance != null) {
            return instance;
        } else {
            // A class with no usable initializer is logged and null is returned; no exception is
            // thrown.
            Logger2.log("No initializer set for given class " + clazz.getName());
            return null;
        }
    }
}
