/*
 * Supplier that looks up the SavedStateHandlesViewModel of its ServiceHost through
 * SavedStateHandleSupport; SavedStateHandlesHolder uses it as its lazy initializer.
 */
package unnamed;

import androidx.lifecycle.SavedStateHandleSupport;

public final class ProviderInitializer extends BaseIntValue implements ObjectSupplier {
    public final ServiceHost serviceHost;

    public ProviderInitializer(ServiceHost serviceHost) {
        super(0);
        this.serviceHost = serviceHost;
    }

    @Override
    public final SavedStateHandlesViewModel get() {
        return SavedStateHandleSupport.getSavedStateHandlesVM(this.serviceHost);
    }
}
