/*
 * Keeps a profile's filename and an editable name between loadProfile and renameProfile, so
 * loadProfile must run first to set the file renameProfile targets. Failures never reach the
 * caller: ExportException is logged and reported as a OneShot error, and success or cancel goes
 * out as a OneShot event.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

/**
 * Renames a task profile: loadProfile puts the stored name in the text, renameProfile stores the
 * text as the new name (the file keeps its name).
 */
public class TaskProfileViewModel extends ViewModel {

    public enum TaskProfileAction {
        PROFILE_RENAMED,
        CANCEL_AND_CLOSE
    }

    public enum TaskProfileError {
        UNABLE_TO_LOAD,
        UNABLE_TO_RENAME,
        TEXT_IS_EMPTY
    }

    public FileStore store;
    /**
     * Set by loadProfile before the read, so it holds the filename even when loading the name
     * fails.
     */
    public String profileFilename;

    /**
     * renameProfile stores whatever value this holds at call time, not the value that was loaded.
     */
    public VersionedLiveData<String> text = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<TaskProfileAction>> events = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<TaskProfileError>> errors = new VersionedLiveData<>();

    public TaskProfileViewModel(FileStore store) {
        this.store = store;
    }

    public VersionedLiveData<String> getText() {
        return text;
    }

    public VersionedLiveData<OneShot<TaskProfileAction>> getEvents() {
        return events;
    }

    public VersionedLiveData<OneShot<TaskProfileError>> getErrors() {
        return errors;
    }

    public void loadProfile(String filename) {
        profileFilename = filename;
        try {
            text.setValue(store.readProfileName(filename));
        } catch (ExportException e) {
            AppCore.logException(e);
            errors.setValue(new OneShot<>(TaskProfileError.UNABLE_TO_LOAD));
        }
    }

    public void renameProfile() {
        String name = text.getValue();
        // Null or empty text stops before the store is touched; text of only spaces passes this
        // check.
        if (name == null || name.isEmpty()) {
            errors.setValue(new OneShot<>(TaskProfileError.TEXT_IS_EMPTY));
            return;
        }
        try {
            // PROFILE_RENAMED is posted only after rename returns without an ExportException.
            store.rename(profileFilename, name);
            events.setValue(new OneShot<>(TaskProfileAction.PROFILE_RENAMED));
        } catch (ExportException e) {
            AppCore.logException(e);
            errors.setValue(new OneShot<>(TaskProfileError.UNABLE_TO_RENAME));
        }
    }

    public void cancel() {
        events.setValue(new OneShot<>(TaskProfileAction.CANCEL_AND_CLOSE));
    }

    public static class TaskProfileViewModelFactory implements ViewModelProvider.Factory {

        public FileStore store;

        public TaskProfileViewModelFactory(FileStore store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked; the factory always builds a TaskProfileViewModel on its
            // store.
            return (T) new TaskProfileViewModel(store);
        }
    }
}
