/*
 * Publishes three streams to a screen: profile names, navigation events and error events, the last
 * two wrapped in OneShot. loadProfiles reads the names from the FileStore; loadProfile reads one
 * file from internal storage, passes its text to the ProfileRepository and then signals success or
 * failure. Factory builds the model with its two dependencies, which a ViewModelProvider needs
 * because the constructor takes arguments.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

/**
 * Lists the task profiles and loads one in place of the task list.
 */
public class LoadTaskProfileViewModel extends ViewModel {

    public enum NavigationEvent {
        CANCEL_AND_CLOSE,
        PROFILE_LOADED
    }

    public enum ErrorEvent {
        NO_PROFILE_FOUND,
        UNABLE_TO_LOAD
    }

    public ProfileRepository repository;
    public FileStore store;

    public MutableLiveData<List> profiles = new MutableLiveData<>();
    public MutableLiveData<OneShot<NavigationEvent>> navigationEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<ErrorEvent>> errorEvents = new MutableLiveData<>();

    public LoadTaskProfileViewModel(ProfileRepository repository, FileStore store) {
        this.repository = repository;
        this.store = store;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public LiveData<OneShot<NavigationEvent>> getNavigationEvents() {
        return navigationEvents;
    }

    public LiveData<OneShot<ErrorEvent>> getErrorEvents() {
        return errorEvents;
    }

    /**
     * An empty list sends NO_PROFILE_FOUND and is still published.
     */
    public void loadProfiles() {
        List list = store.listNames();
        if (list.isEmpty()) {
            // setValue is the main-thread LiveData call, so these methods must run on the main
            // thread.
            errorEvents.setValue(new OneShot<>(ErrorEvent.NO_PROFILE_FOUND));
        }
        // Published even when empty, so observers also see the empty list.
        profiles.setValue(list);
    }

    /**
     * Reads the profile file and hands its JSON to the repository (loadFromJson loads it in place of
     * the list).
     */
    public void loadProfile(String profileFilename) {
        // The name is appended to a fixed folder: "home.json" reads /profiles/tasks/home.json.
        String json = FileUtils.readInternalText("/profiles/tasks/" + profileFilename);
        // A failed read (null) and a false from loadFromJson both end in UNABLE_TO_LOAD; the &&
        // keeps null away from loadFromJson.
        if (json != null && repository.loadFromJson(json)) {
            navigationEvents.setValue(new OneShot<>(NavigationEvent.PROFILE_LOADED));
        } else {
            errorEvents.setValue(new OneShot<>(ErrorEvent.UNABLE_TO_LOAD));
        }
    }

    public void requestClose() {
        navigationEvents.setValue(new OneShot<>(NavigationEvent.CANCEL_AND_CLOSE));
    }

    public static class Factory implements ViewModelProvider.Factory {

        public ProfileRepository repository;
        public FileStore store;

        public Factory(ProfileRepository repository, FileStore store) {
            this.repository = repository;
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds this model, so the unchecked cast holds only
            // when asked for LoadTaskProfileViewModel.
            return (T) new LoadTaskProfileViewModel(repository, store);
        }
    }
}
