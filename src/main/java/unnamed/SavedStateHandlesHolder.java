/*
 * Saved-state provider that merges state restored from the registry with the current state of
 * every SavedStateHandle held by a lazily obtained view model. consumeRestoredState restores on
 * first use, then hands out and removes one key's bundle. saveState writes any unconsumed restored
 * entries plus each handle's state, then clears the restored flag so the next read pulls from the
 * registry again.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import java.util.Map;
import java.util.Set;

public final class SavedStateHandlesHolder implements SavedStateRegistry.SavedStateProvider {

    public final SavedStateRegistry registry;

    /**
     * Restored bundles not yet consumed; set to null once the last entry is taken.
     */
    public Bundle restoredState;
    /**
     * Whether the registry bundle has been merged since the last save; saveState resets it.
     */
    public boolean restored;

    /**
     * Lazily provides the view model holding the saved state handles.
     */
    public final Lazy providerLazy;


    public SavedStateHandlesHolder(SavedStateRegistry savedStateRegistry, ServiceHost serviceHost) {
        this.registry = savedStateRegistry;
        this.providerLazy = LazyFactory.create(new ProviderInitializer(serviceHost));
    }

    /**
     * If restoredState holds only key "a", consuming "a" returns its bundle and sets restoredState
     * to null, so a second call for "a" returns null.
     */
    public final Bundle consumeRestoredState(String key) {
        Bundle bundle;
        // Restore state if it is not already
        restoreIfNeeded();
        if (this.restoredState != null) {
            bundle = this.restoredState.getBundle(key);
        } else {
            bundle = null;
        }
        // Remove the consumed entry
        if (restoredState != null) {
            restoredState.remove(key);
        }
        Bundle bundle2 = this.restoredState;
        if (bundle2 != null && bundle2.isEmpty()) {
            this.restoredState = null;
        }
        return bundle;
    }

    @Override
    public Bundle saveState() {
        Bundle extras = new Bundle();
        // Unconsumed restored entries are copied so they survive another save-and-restore cycle.
        if (this.restoredState != null) {
            extras.putAll(this.restoredState);
        }
        for (Map.Entry entry :
                (Set<Map.Entry>) getProvider().getHandles().entrySet()) {
            String key = (String) entry.getKey();
            Bundle handleState = ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState();
            if (!ClassUtils.areEqual(handleState, Bundle.EMPTY)) {
                // A handle's stored state replaces any restored entry under the same key.
                extras.putBundle(key, handleState);
            }
        }
        this.restored = false;
        return extras;
    }

    public final SavedStateHandlesViewModel getProvider() {
        return (SavedStateHandlesViewModel) this.providerLazy.getValue();
    }

    public final void restoreIfNeeded() {
        if (!this.restored) {
            // The registry bundle is merged after existing entries, so its values win when keys
            // are equal.
            Bundle savedState = this.registry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle bundle = new Bundle();
            if (this.restoredState != null) {
                bundle.putAll(this.restoredState);
            }
            if (savedState != null) {
                bundle.putAll(savedState);
            }
            this.restoredState = bundle;
            this.restored = true;
            // Forces the lazy view model to be created as part of restoring.
            getProvider();
        }
    }
}
