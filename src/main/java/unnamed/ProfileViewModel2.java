/*
 * Publishes profile names read from a FileStore, along with one-shot close and error events,
 * through LiveList holders exposed as LiveData; the nested factory supplies the repository.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class ProfileViewModel2 extends ViewModel {

    public FileStore repository;
    public LiveList errorEvent;
    public LiveList closeEvent;
    public LiveList profiles;

    public ProfileViewModel2(FileStore repository) {
        this.repository = repository;
        this.errorEvent = new LiveList();
        this.closeEvent = new LiveList();
        this.profiles = new LiveList();
    }

    public void requestClose() {
        this.closeEvent.setValue(new OneShot(ProfileAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getProfiles() {
        return profiles;
    }

    /**
     * Uses setValue, which LiveData requires on the main thread. An empty list raises a no-profile
     * error and is still published, so observers of profiles also see the empty state.
     */
    public void loadProfiles() {
        List<String> names = repository.listNames();
        if (names.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ProfileError.NO_PROFILE_FOUND));
        }
        this.profiles.setValue(names);
    }

    public static class ProfileViewModelFactory implements ViewModelProvider.Factory {

        public FileStore repository;

        public ProfileViewModelFactory(FileStore repository) {
            this.repository = repository;
        }

        /**
         * Ignores the requested class and always builds a ProfileViewModel2 with the stored
         * repository.
         */
        @Override
        public <A extends ViewModel> A create(Class<A> model) {
            return (A) (new ProfileViewModel2(repository));
        }
    }

    public enum ProfileAction {
        CANCEL_AND_CLOSE;
    }

    public enum ProfileError {
        NO_PROFILE_FOUND
    }


}
