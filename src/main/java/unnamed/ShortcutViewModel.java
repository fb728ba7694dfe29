/*
 * Renames three of ProfileViewModel2's members for the shortcut screen; each method is a single
 * forward, and no state is added.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The shortcut screen's names for ProfileViewModel2 (the task profiles over a FileStore).
 */
public class ShortcutViewModel extends ProfileViewModel2 {

    public ShortcutViewModel(FileStore repository) {
        super(repository);
    }

    public void cancel() {
        // Only calls requestClose; any close event comes from the inherited code.
        requestClose();
    }

    public LiveData getResults() {
        return getCloseEvent();
    }

    public LiveData getErrors() {
        return getErrorEvent();
    }

    public static class Factory implements ViewModelProvider.Factory {

        public FileStore repository;

        public Factory(FileStore repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; each call wraps the same FileStore in a new view model.
            return (T) new ShortcutViewModel(repository);
        }
    }
}
