/*
 * Results reach the UI only through three LiveData streams: resultEvents carries close requests (a
 * cancel or a finished save), errorEvents carries failures, and profiles carries whatever
 * store.listFiles() returns. The view model keeps no state besides the repository and store it is
 * built with, which the Factory hands in through the constructor. The getters return the same
 * mutable objects typed as read-only LiveData, so observers and the view model share one instance
 * of each.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.List;

/**
 * Lists the tag profiles and saves the write list over one of them; the tag-profile twin of
 * SaveListToTaskViewModel.
 */
public class SaveListToTagViewModel extends ViewModel {

    /**
     * Posted on resultEvents: CANCEL_AND_CLOSE by cancel, PROFILE_SAVED only after
     * store.saveProfile returned without throwing.
     */
    public enum CloseEvent {
        CANCEL_AND_CLOSE,
        PROFILE_SAVED
    }

    /**
     * Posted on errorEvents: NO_PROFILE_FOUND by loadProfiles on an empty list, UNABLE_TO_SAVE by
     * overwriteProfile for an empty repository or a save that threw.
     */
    public enum ErrorEvent {
        NO_PROFILE_FOUND,
        UNABLE_TO_SAVE
    }

    /**
     * Public and mutable; replacing them after construction changes which repository is counted
     * and which store is written.
     */
    public SpoolRepository repository;
    public FileStore2 store;
    public MutableLiveData<OneShot<ErrorEvent>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<CloseEvent>> resultEvents = new MutableLiveData<>();
    /**
     * Raw List, so its element type is whatever store.listFiles() returns.
     */
    public MutableLiveData<List> profiles = new MutableLiveData<>();

    public SaveListToTagViewModel(SpoolRepository repository, FileStore2 store) {
        this.repository = repository;
        this.store = store;
    }

    public void cancel() {
        // setValue must run on the main thread, as for any MutableLiveData, and it replaces the
        // previous value rather than queueing.
        resultEvents.setValue(new OneShot<>(CloseEvent.CANCEL_AND_CLOSE));
    }

    /**
     * A null or empty name or file name returns silently without any event. A save is tried only
     * when the list holds records.
     */
    public void overwriteProfile(String profileName, String profileFilename) {
        if (profileName == null || profileName.isEmpty() || profileFilename == null || profileFilename.isEmpty()) {
            return;
        }
        // An empty repository skips the store entirely, e.g. count() of 0 posts UNABLE_TO_SAVE
        // without calling saveProfile.
        if (repository.count() > 0) {
            try {
                store.saveProfile(repository, profileName, profileFilename);
                resultEvents.setValue(new OneShot<>(CloseEvent.PROFILE_SAVED));
                return;
            } catch (ProfileException e) {
                AppCore.logException(e);
            }
        }
        errorEvents.setValue(new OneShot<>(ErrorEvent.UNABLE_TO_SAVE));
    }

    public LiveData<OneShot<CloseEvent>> getActions() {
        return resultEvents;
    }

    public LiveData<OneShot<ErrorEvent>> getErrors() {
        return errorEvents;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public void loadProfiles() {
        // listFiles must not return null, because isEmpty is called on the result directly.
        List list = store.listFiles();
        if (list.isEmpty()) {
            errorEvents.setValue(new OneShot<>(ErrorEvent.NO_PROFILE_FOUND));
        }
        profiles.setValue(list);
    }

    /**
     * create ignores modelClass, so a request for any other class still receives a
     * SaveListToTagViewModel.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public SpoolRepository repository;
        public FileStore2 store;

        public Factory(SpoolRepository repository, FileStore2 store) {
            this.repository = repository;
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SaveListToTagViewModel(repository, store);
        }
    }
}
