package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.List;

/**
 * Saves the current records as a named profile and lists stored profiles, reporting results
 * through one-shot events.
 */
public class ProfileSaveViewModel extends ViewModel {

    public RecordRepository repository;
    public ProfileRepository profileManager;
    public MutableLiveValue<ViewState<ErrorType>> errorEvents = new MutableLiveValue<>();
    public MutableLiveValue<ViewState<ResultAction>> resultEvents = new MutableLiveValue<>();
    public MutableLiveValue<List> profiles = new MutableLiveValue<>();

    public ProfileSaveViewModel(RecordRepository repository, ProfileRepository profileManager) {
        this.repository = repository;
        this.profileManager = profileManager;
    }

    public void cancel() {
        resultEvents.publish(new ViewState<>(ResultAction.CANCEL_AND_CLOSE));
    }

    /**
     * A null or empty name or prefix returns silently without any event. A save is tried only when
     * the repository holds records.
     */
    public void saveProfile(String profileName, String variableNamePrefix) {
        if (profileName == null || profileName.isEmpty() || variableNamePrefix == null || variableNamePrefix.isEmpty()) {
            return;
        }
        if (repository.count() > 0) {
            try {
                profileManager.saveProfile(repository, profileName, variableNamePrefix);
                resultEvents.publish(new ViewState<>(ResultAction.PROFILE_SAVED));
                // Returning here skips the error event below.
                return;
            } catch (tw2 e) {
                // The failure is logged, then falls through to UNABLE_TO_SAVE.
                AppCore.logException(e);
            }
        }
        // Reached both for an empty repository and for a failed save.
        errorEvents.publish(new ViewState<>(ErrorType.UNABLE_TO_SAVE));
    }

    public LiveData<ViewState<ResultAction>> getResultEvents() {
        return resultEvents;
    }

    public LiveData<ViewState<ErrorType>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<List> getProfiles() {
        return profiles;
    }

    public void loadProfiles() {
        List list = profileManager.getProfiles();
        // An empty list still gets published after NO_PROFILE_FOUND, so profile observers receive
        // it too.
        if (list.isEmpty()) {
            errorEvents.publish(new ViewState<>(
                    ErrorType.NO_PROFILE_FOUND
            ));
        }
        profiles.publish(list);
    }

    public enum ResultAction {
        CANCEL_AND_CLOSE,PROFILE_SAVED
    }

    public enum ErrorType {
        NO_PROFILE_FOUND,UNABLE_TO_SAVE,
    }

    /**
     * Both create overloads ignore modelClass and always build a ProfileSaveViewModel.
     */
    public static class ProfileSaveViewModelFactory implements ViewModelProvider.Factory {

        public RecordRepository repository;
        public ProfileRepository profileManager;

        public ProfileSaveViewModelFactory(RecordRepository repository, ProfileRepository profileManager) {
            this.repository = repository;
            this.profileManager = profileManager;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new ProfileSaveViewModel(repository, profileManager);
        }

        @Override
        public ViewModel create(Class modelClass, ModelCreationExtras extras) {
            return ViewModelFactoryDefaults.create(this, modelClass, extras);
        }
    }
}
