/*
 * Backs the run-profile screen: loadProfiles reads profile names from a FileStore and publishes
 * them, while errors and the close request go out wrapped in ViewState on their own live values.
 * getProfile reads one profile directly and returns it to the caller instead of through a live
 * value. reportLaunchFailure and notifyMissingTasks let callers publish UNABLE_TO_LOAD and
 * MISSING_NFC_TASKS from outside.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.Serializable;
import java.util.List;

/**
 * Publishes errors, close requests and profiles as separate streams that the view observes through
 * the LiveData getters.
 */
public class RunTaskProfileViewModel extends ViewModel {
    /**
     * Passed in by the factory; this class only reads from it.
     */
    public FileStore repository;
    public MutableLiveValue errorEvents = new MutableLiveValue();
    public MutableLiveValue closeEvents = new MutableLiveValue();
    public MutableLiveValue profileEvents = new MutableLiveValue();

    /**
     * Errors that can be sent to the view
     */
    public enum ErrorEvent {

        /**
         * No profile found in the application
         */
        NO_PROFILE_FOUND,

        /**
         * Unable to load the list of profiles
         */
        UNABLE_TO_LOAD,

        /**
         * Missing NFC tasks
         */
        MISSING_NFC_TASKS
    }


    /**
     * Actions to be handled by the view
     */
    public enum CloseEvent {

        /**
         * Close the view
         */
        CANCEL_AND_CLOSE
    }

    /**
     * @param repository Repository to access the data in the application
     */
    public RunTaskProfileViewModel(FileStore repository) {
        this.repository = repository;
    }

    /**
     * Notify that the view must be closed.
     */
    public void cancel() {
        // ViewState wraps the enum here, the same as for errors.
        this.closeEvents.setValue(new ViewState(CloseEvent.CANCEL_AND_CLOSE));
    }

    public LiveData getActions() {
        return closeEvents;
    }

    /**
     * Provide all errors sent by the model
     *
     * @return LiveData on which you can attach an observer.
     */
    public LiveData getErrors() {
        return errorEvents;
    }

    /**
     * List of all profiles in the application
     *
     * @return LiveData on which you can attach an observer.
     */
    public LiveData getProfiles() {
        return profileEvents;
    }

    public Serializable getProfile(String key) {
        // Runs on the calling thread and hands the result straight back.
        return repository.listAll(key);
    }

    public void loadProfiles() {
        // Names are listed here, where ProfileLoadViewModel lists files.
        final List list = repository.listNames();
        // An empty list sends NO_PROFILE_FOUND and is still published as the profile list.
        if (list.isEmpty()) {
            // No profile found: send an error
            errorEvents.setValue(new ViewState(ErrorEvent.NO_PROFILE_FOUND));
        }
        profileEvents.setValue(list);
    }

    public void reportLaunchFailure() {
        // A launch failure is reported with the UNABLE_TO_LOAD code; loadProfiles itself never
        // sends it.
        this.errorEvents.setValue(new ViewState(ErrorEvent.UNABLE_TO_LOAD));
    }

    public void notifyMissingTasks() {
        this.errorEvents.setValue(new ViewState(ErrorEvent.MISSING_NFC_TASKS));
    }

    /**
     * Factory that creates this model
     */
    public static class Factory implements ViewModelProvider.Factory {

        public FileStore repository;

        public Factory(FileStore repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not consulted; every call builds a new instance over the same
            // FileStore.
            return (T) new RunTaskProfileViewModel(repository);
        }
    }
}
