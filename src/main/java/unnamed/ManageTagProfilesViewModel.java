package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.util.List;

/**
 * Lists the tag profiles, deletes one and exports one to a file to share; the tag-profile twin of
 * ProfileViewModel3.
 */
public class ManageTagProfilesViewModel extends ViewModel {

    public enum ErrorEvent {
        NO_PROFILE_FOUND,
        UNABLE_TO_DELETE,
        UNABLE_TO_EXPORT
    }

    public enum NavigationEvent {
        CANCEL_AND_CLOSE,
        PROFILE_DELETED
    }

    public FileStore2 repository;
    public MutableLiveData<List> profiles = new MutableLiveData<>();
    public MutableLiveData<OneShot<NavigationEvent>> navigationEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<ErrorEvent>> errorEvents = new MutableLiveData<>();

    public ManageTagProfilesViewModel(FileStore2 repository) {
        this.repository = repository;
    }

    public void loadProfiles() {
        List list = repository.listFiles();
        if (list.isEmpty()) {
            errorEvents.setValue(new OneShot<>(ErrorEvent.NO_PROFILE_FOUND));
        }
        profiles.setValue(list);
    }

    public void deleteProfile(String filename) {
        try {
            repository.deleteFile(filename);
            loadProfiles();
            navigationEvents.setValue(new OneShot<>(NavigationEvent.PROFILE_DELETED));
        } catch (ProfileException e) {
            AppCore.logException(e);
            errorEvents.setValue(new OneShot<>(ErrorEvent.UNABLE_TO_DELETE));
        }
    }

    /**
     * The export file of one profile, or null (UNABLE_TO_EXPORT posted) when it cannot be written.
     */
    public File getExportFile(String filename) {
        try {
            return repository.exportProfile(filename);
        } catch (ProfileException e) {
            AppCore.logException(e);
            errorEvents.setValue(new OneShot<>(ErrorEvent.UNABLE_TO_EXPORT));
            return null;
        }
    }

    public void requestClose() {
        navigationEvents.setValue(new OneShot<>(NavigationEvent.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<NavigationEvent>> getNavigationEvents() {
        return navigationEvents;
    }

    public LiveData<OneShot<ErrorEvent>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public static class ProfileViewModelFactory implements ViewModelProvider.Factory {

        public FileStore2 repository;

        public ProfileViewModelFactory(FileStore2 repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ManageTagProfilesViewModel(repository);
        }
    }
}
