/*
 * Exposes SaveProfileViewModel2's events, name input and save action under the names the
 * save-task-profile screen calls. Each method forwards to exactly one inherited method and adds no
 * state.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The save-task-profile screen's names for SaveProfileViewModel2.
 */
public class SaveTaskProfileViewModel extends SaveProfileViewModel2 {

    public SaveTaskProfileViewModel(ProfileRepository profiles, FileStore profileStore) {
        super(profiles, profileStore);
    }

    /**
     * Raw LiveData; its element type is whatever getSuccessEvent holds.
     */
    public LiveData getResults() {
        return getSuccessEvent();
    }

    public LiveData getErrors() {
        return getErrorEvent();
    }

    public LiveValue getProfileName() {
        return getNameInput();
    }

    public void saveProfile() {
        // Any validation or event comes from the inherited save; this method adds none.
        save();
    }

    public static class Factory implements ViewModelProvider.Factory {

        public ProfileRepository profiles;
        public FileStore profileStore;

        public Factory(ProfileRepository profiles, FileStore profileStore) {
            this.profiles = profiles;
            this.profileStore = profileStore;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; every call builds a new view model from the same two objects.
            return (T) new SaveTaskProfileViewModel(profiles, profileStore);
        }
    }
}
