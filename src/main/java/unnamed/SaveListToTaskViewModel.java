/*
 * The task-profile counterpart of the tag dialog's view model, built on MutableLiveValue and
 * ViewState wrappers instead of MutableLiveData and OneShot. overwriteProfile hands the repository
 * itself to FileStore.saveProfile together with a name and a variable-name prefix, and
 * loadProfiles asks the same FileStore for its names. Every outcome is a new ViewState posted on
 * resultEvents or errorEvents, read back through getActions and getErrors.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.List;

/**
 * Saves the current records as a named profile and lists stored profiles, reporting results
 * through one-shot events.
 */
public class SaveListToTaskViewModel extends ViewModel {

    /**
     * Public and mutable; whichever objects these hold when a method runs are the ones counted,
     * saved and listed.
     */
    public ProfileRepository repository;
    public FileStore profileManager;
    /**
     * getErrors returns this object typed as LiveData, so MutableLiveValue must be a LiveData
     * subclass.
     */
    public MutableLiveValue<ViewState<ErrorEvent>> errorEvents = new MutableLiveValue<>();
    public MutableLiveValue<ViewState<CloseEvent>> resultEvents = new MutableLiveValue<>();
    /**
     * Raw List; its contents come straight from profileManager.listNames().
     */
    public MutableLiveValue<List> profiles = new MutableLiveValue<>();

    public SaveListToTaskViewModel(ProfileRepository repository, FileStore profileManager) {
        this.repository = repository;
        this.profileManager = profileManager;
    }

    public void cancel() {
        // Each call wraps the event in a new ViewState object.
        resultEvents.setValue(new ViewState<>(CloseEvent.CANCEL_AND_CLOSE));
    }

    /**
     * A null or empty name or prefix returns silently without any event. A save is tried only when
     * the repository holds records.
     */
    public void overwriteProfile(String profileName, String variableNamePrefix) {
        // Both strings must be non-empty; for example a prefix of "" posts nothing, so observers
        // see no change at all.
        if (profileName == null || profileName.isEmpty() || variableNamePrefix == null || variableNamePrefix.isEmpty()) {
            return;
        }
        if (repository.count() > 0) {
            try {
                // The third argument is the prefix, not a file name as in the tag view model.
                profileManager.saveProfile(repository, profileName, variableNamePrefix);
                resultEvents.setValue(new ViewState<>(CloseEvent.PROFILE_SAVED));
                // Returning here skips the error event below.
                return;
            } catch (ExportException e) {
                // The failure is logged, then falls through to UNABLE_TO_SAVE.
                AppCore.logException(e);
            }
        }
        // Reached both for an empty repository and for a failed save.
        errorEvents.setValue(new ViewState<>(ErrorEvent.UNABLE_TO_SAVE));
    }

    public LiveData<ViewState<CloseEvent>> getActions() {
        return resultEvents;
    }

    public LiveData<ViewState<ErrorEvent>> getErrors() {
        return errorEvents;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public void loadProfiles() {
        // listNames must not return null, since isEmpty is called on the result directly.
        List list = profileManager.listNames();
        // An empty list still gets published after NO_PROFILE_FOUND, so profile observers receive
        // it too.
        if (list.isEmpty()) {
            errorEvents.setValue(new ViewState<>(
                    ErrorEvent.NO_PROFILE_FOUND
            ));
        }
        profiles.setValue(list);
    }

    /**
     * Separate nested types from the tag view model's enums with the same names, so observers of
     * the two view models compare different enum types.
     */
    public enum CloseEvent {
        CANCEL_AND_CLOSE,PROFILE_SAVED
    }

    public enum ErrorEvent {
        /**
         * The trailing comma after the last constant is legal Java and adds no value.
         */
        NO_PROFILE_FOUND,UNABLE_TO_SAVE,
    }

    /**
     * create ignores modelClass and always builds a SaveListToTaskViewModel.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public ProfileRepository repository;
        public FileStore profileManager;

        public Factory(ProfileRepository repository, FileStore profileManager) {
            this.repository = repository;
            this.profileManager = profileManager;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SaveListToTaskViewModel(repository, profileManager);
        }
    }
}
