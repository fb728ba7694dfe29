package unnamed;

import androidx.lifecycle.LiveData;

/**
 * View model of the task choosers. Picking a task that needs no settings screen saves it at once
 * and closes the chooser; a pro task picked without the pro edition asks for ProEditionActivity.
 * Each request reaches the screen as a one-shot Event. The choosers call the same requests under
 * several names.
 */
public class ChooseTaskViewModel extends ViewModelBase {

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION
    }

    public ProfileRepository repository;
    public VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();

    public ChooseTaskViewModel(ProfileRepository repository) {
        this.repository = repository;
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<Event>> getActions() {
        return events;
    }

    public LiveData<OneShot<Event>> getResult() {
        return events;
    }

    /**
     * Adds the task to the list, then closes the chooser.
     */
    public void save(FilamentModel model) {
        repository.addProfile(model);
        events.setValue(new OneShot<>(Event.SAVE_AND_CLOSE));
    }

    public void submitModel(FilamentModel model) {
        save(model);
    }

    public void selectTaskWithProfile(FilamentModel model) {
        save(model);
    }

    public void saveAndClose(FilamentModel model) {
        save(model);
    }

    public void cancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public void requestClose() {
        cancel();
    }

    public void requestCancel() {
        cancel();
    }

    /**
     * A pro task picked without the pro edition: the chooser opens ProEditionActivity.
     */
    public void requestProEdition() {
        events.setValue(new OneShot<>(Event.OPEN_REQUIRE_PRO_EDITION));
    }

    public void requireProEdition() {
        requestProEdition();
    }

    public void selectTask() {
        requestProEdition();
    }

    /**
     * Builds the requested chooser view model (this class or a subclass) with the repository.
     */
    public static class Factory extends BaseViewModel.ViewModelFactory {
        public Factory(ProfileRepository repository) {
            super(repository);
        }
    }
}
