/*
 * Turns user actions on a profile form into one-shot events backed by a ProfileRepository. Saving
 * stores the profile and then signals SAVE_AND_CLOSE, while cancelling only signals
 * CANCEL_AND_CLOSE. The nested factory builds the model from a repository for ViewModelProvider.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

public class ProfileEditViewModel extends ViewModelBase {

    public static class Factory implements ViewModelProvider.Factory {
        public ProfileRepository repository;

        public Factory(ProfileRepository repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new ProfileEditViewModel(repository);
        }
    }

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION
    }

    public EventLiveData events = new EventLiveData();

    public ProfileRepository repository;

    public ProfileEditViewModel(ProfileRepository repository) {
        super();
        this.repository = repository;
    }

    public LiveData<OneShot> getEvents() {
        return events;
    }

    public void cancel() {
        events.setValue(new OneShot(Event.CANCEL_AND_CLOSE));
    }

    /**
     * The profile is added before the event is set, so observers close only after the repository
     * call returns.
     */
    public void save(FilamentModel profile) {
        repository.addProfile(profile);

        events.setValue(new OneShot(Event.SAVE_AND_CLOSE));
    }

}
