/*
 * Drives the rename dialog with three live values: the editable text, one-shot actions and
 * one-shot errors. loadProfile must run first, since it sets profileFilename, which renameProfile
 * passes to the store. Store failures arrive as ProfileException, are logged and become
 * UNABLE_TO_LOAD or UNABLE_TO_RENAME.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

/**
 * Renames a tag profile: loadProfile puts the stored name in the text, renameProfile stores the
 * text as the new name (the file keeps its name).
 */
public class RenameTagProfileViewModel extends ViewModel {

    public enum ProfileAction {
        PROFILE_RENAMED,
        CANCEL_AND_CLOSE
    }

    public enum ProfileError {
        UNABLE_TO_LOAD,
        UNABLE_TO_RENAME,
        TEXT_IS_EMPTY
    }

    public FileStore2 store;
    public String profileFilename;

    public VersionedLiveData<String> text = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<ProfileAction>> events = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<ProfileError>> errors = new VersionedLiveData<>();

    public RenameTagProfileViewModel(FileStore2 store) {
        this.store = store;
    }

    public VersionedLiveData<String> getText() {
        return text;
    }

    public VersionedLiveData<OneShot<ProfileAction>> getEvents() {
        return events;
    }

    public VersionedLiveData<OneShot<ProfileError>> getErrors() {
        return errors;
    }

    public void loadProfile(String filename) {
        // Kept even when reading fails, so a later rename still targets this file.
        profileFilename = filename;
        try {
            // text takes the stored profile name, which the view can change before renameProfile
            // reads it back.
            text.setValue(store.readProfileName(filename));
        } catch (ProfileException e) {
            AppCore.logException(e);
            errors.setValue(new OneShot<>(ProfileError.UNABLE_TO_LOAD));
        }
    }

    public void renameProfile() {
        String name = text.getValue();
        // Only null or empty text is refused; a name made of spaces passes.
        if (name == null || name.isEmpty()) {
            errors.setValue(new OneShot<>(ProfileError.TEXT_IS_EMPTY));
            return;
        }
        try {
            // Needs loadProfile to have run; otherwise profileFilename is null here.
            store.renameFile(profileFilename, name);
            // Reached only when renameFile returns without throwing.
            events.setValue(new OneShot<>(ProfileAction.PROFILE_RENAMED));
        } catch (ProfileException e) {
            AppCore.logException(e);
            errors.setValue(new OneShot<>(ProfileError.UNABLE_TO_RENAME));
        }
    }

    public void cancel() {
        events.setValue(new OneShot<>(ProfileAction.CANCEL_AND_CLOSE));
    }

    public static class ProfileViewModelFactory implements ViewModelProvider.Factory {

        public FileStore2 store;

        public ProfileViewModelFactory(FileStore2 store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not consulted; each call builds a new view model over the same store.
            return (T) new RenameTagProfileViewModel(store);
        }
    }
}
