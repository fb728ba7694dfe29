/*
 * Editor view model that reports close requests as one-shot CloseAction events through a LiveData,
 * with a nested factory that builds it around a given ProfileRepository.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

public class EditorViewModel3 extends ViewModelBase {

    public ProfileRepository repository;

    public MutableLiveData events = new MutableLiveData();


    public EditorViewModel3(ProfileRepository repository) {
        this.repository = repository;
    }

    public void requestCancel() {
        events.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE));
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION
    }

    public LiveData getEvents() {
        return events;
    }

    public void saveAndClose(FilamentModel model) {
        // The profile is passed to the repository before SAVE_AND_CLOSE is posted, so the event
        // follows the add call.
        repository.addProfile(model);
        events.setValue(new OneShot(CloseAction.SAVE_AND_CLOSE));
    }

    public static class EditorViewModelFactory implements ViewModelProvider.Factory {

        public ProfileRepository repository;

        public EditorViewModelFactory(ProfileRepository repository) {

            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {

            // modelClass is not consulted, so this factory returns an EditorViewModel3 whatever
            // class is asked for.
            return new EditorViewModel3(repository);

        }

    }
}
