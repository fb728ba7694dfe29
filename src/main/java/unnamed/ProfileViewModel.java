package unnamed;

import androidx.lifecycle.LiveData;

import java.io.Serializable;
import java.util.List;

/**
 * Publishes errors, close requests and profiles as separate streams that the view observes through
 * the LiveData getters.
 */
public class ProfileViewModel extends ViewModel {
    public ProfileRepository repository;
    public MutableLiveValue errorEvents = new MutableLiveValue();
    public MutableLiveValue closeEvents = new MutableLiveValue();
    public MutableLiveValue profileEvents = new MutableLiveValue();

    /**
     * Errors that can be sent to the view
     */
    public enum ErrorType {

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
    public enum CloseAction {

        /**
         * Close the view
         */
        CANCEL_AND_CLOSE
    }

    /**
     * @param repository Repository to access the data in the application
     */
    public ProfileViewModel(ProfileRepository repository) {
        this.repository = repository;
    }

    /**
     * Notify that the view must be closed.
     */
    public void requestClose() {
        this.closeEvents.publish(new ViewState(CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvents() {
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

    public Serializable loadValue(String key) {
        return repository.getValue(key);
    }

    public void loadProfiles() {
        final List list = repository.getProfiles();
        // An empty list sends NO_PROFILE_FOUND and is still published as the profile list.
        if (list.isEmpty()) {
            // No profile found: send an error
            errorEvents.publish(new ViewState(ErrorType.NO_PROFILE_FOUND));
        }
        profileEvents.publish(list);
    }

    public void postUnableToLoad() {
        this.errorEvents.publish(new ViewState(ErrorType.UNABLE_TO_LOAD));
    }

    public void postMissingNfcTasks() {
        this.errorEvents.publish(new ViewState(ErrorType.MISSING_NFC_TASKS));
    }

    /**
     * Factory that creates this model
     */
    public static class ViewModelFactory implements androidx.lifecycle.o.b {

        public ProfileRepository repository;

        public ViewModelFactory(ProfileRepository repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel a(Class modelClass) {
            return new ProfileViewModel(repository);
        }

        @Override
        public ViewModel b(Class modelClass, ViewModelExtras extras) {
            return FactoryDefaults.create(this, modelClass, extras);
        }
    }
}
