/*
 * Backs the profile-loading screen. loadProfiles fills the profile list from the file store, and
 * loadProfile reads one file and hands its JSON to the repository. Results reach the view only
 * through three live values: the list, one-shot events and one-shot errors, each event or error
 * wrapped in a new OneShot. The Factory passes the same repository and store into each new
 * instance.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

/**
 * Lists the tag profiles and loads one into the write list, appended to it or in its place.
 */
public class ProfileLoadViewModel extends ViewModel {

    public enum Event {
        PROFILE_LOADED,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        NO_PROFILE_FOUND,
        UNABLE_TO_LOAD
    }

    public SpoolRepository repository;
    public FileStore2 store;

    public MutableLiveData<List> profiles = new MutableLiveData<>();
    public MutableLiveData<OneShot<Event>> events = new MutableLiveData<>();
    public MutableLiveData<OneShot<Error>> errors = new MutableLiveData<>();

    public ProfileLoadViewModel(SpoolRepository repository, FileStore2 store) {
        this.repository = repository;
        this.store = store;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    /**
     * An empty list sends NO_PROFILE_FOUND and is still published.
     */
    public void loadProfiles() {
        // The empty check runs first so the NO_PROFILE_FOUND error is sent before the list; the
        // empty list is then still set, replacing any earlier list.
        List list = store.listFiles();
        if (list.isEmpty()) {
            errors.setValue(new OneShot<>(Error.NO_PROFILE_FOUND));
        }
        profiles.setValue(list);
    }

    /**
     * Reads the profile file and hands its JSON to the repository (loadFromJson loads it), appended to
     * the list or replacing it.
     */
    public void loadProfile(String profileFilename, boolean append) {
        // The path is built by plain concatenation under /profiles/tags/, so profileFilename must
        // be a bare file name, not a path.
        String json = FileUtils.readInternalText("/profiles/tags/" + profileFilename);
        // A null text and a repository that rejects the JSON both end in the same UNABLE_TO_LOAD
        // error; the short-circuit means loadFromJson never receives null.
        if (json != null && repository.loadFromJson(json, append)) {
            events.setValue(new OneShot<>(Event.PROFILE_LOADED));
        } else {
            errors.setValue(new OneShot<>(Error.UNABLE_TO_LOAD));
        }
    }

    public void cancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public static class Factory implements ViewModelProvider.Factory {

        public SpoolRepository repository;
        public FileStore2 store;

        public Factory(SpoolRepository repository, FileStore2 store) {
            this.repository = repository;
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not consulted; every call returns a new ProfileLoadViewModel sharing
            // this factory's repository and store.
            return (T) new ProfileLoadViewModel(repository, store);
        }
    }
}
