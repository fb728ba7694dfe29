/*
 * Backs a save-profile screen. nameInput holds the typed name. saveProfile either posts an error
 * event, or saves through the FileStore2 and then posts a close event. Each event is wrapped in a
 * OneShot. Factory builds the model from its stored repository and saver.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

public class SaveProfileViewModel extends ViewModelBase {
    public FileStore2 profileSaver;
    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData closeEvents = new VersionedLiveData();
    public VersionedLiveData<String> nameInput = new VersionedLiveData<>();
    public SpoolRepository profileStore;

    public enum CloseEvent {
        CANCEL_AND_CLOSE,
        PROFILE_SAVED
    }

    public enum ErrorEvent {
        UNABLE_TO_SAVE,
        TEXT_IS_EMPTY
    }

    public SaveProfileViewModel(SpoolRepository repository, FileStore2 saver) {
        this.profileStore = repository;
        this.profileSaver = saver;
    }

    public void cancel() {
        this.closeEvents.setValue(new OneShot(CloseEvent.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvents() {
        return this.closeEvents;
    }

    public LiveData getErrorEvents() {
        return this.errorEvents;
    }

    public VersionedLiveData<String> getNameInput() {
        return this.nameInput;
    }

    public void saveProfile() {
        String text = (String) this.nameInput.getValue();
        // The empty-name check comes first, so with no text and no profiles the result is
        // TEXT_IS_EMPTY.
        if (text == null || text.isEmpty()) {
            this.errorEvents.setValue(new OneShot(ErrorEvent.TEXT_IS_EMPTY));
        } else if (this.profileStore.count() > 0) {
            try {
                this.profileSaver.saveProfile(this.profileStore, text, null);
            } catch (ProfileException e) {
                AppCore.logException(e);
                this.errorEvents.setValue(new OneShot(ErrorEvent.UNABLE_TO_SAVE));
                // The return stops PROFILE_SAVED after a failure; only a save that throws no
                // ProfileException closes the screen.
                return;
            }

            this.closeEvents.setValue(new OneShot(CloseEvent.PROFILE_SAVED));
        } else {
            this.errorEvents.setValue(new OneShot(ErrorEvent.UNABLE_TO_SAVE));
        }
    }

    public static class Factory implements ViewModelProvider.Factory {
        public FileStore2 profileSaver;
        public SpoolRepository profileStore;

        public Factory(SpoolRepository repository, FileStore2 saver) {
            this.profileStore = repository;
            this.profileSaver = saver;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new SaveProfileViewModel(this.profileStore, this.profileSaver);
        }
    }
}
