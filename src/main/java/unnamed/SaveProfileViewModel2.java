/*
 * Validates the profile name typed in the dialog and saves the profile repository through the file
 * store. Outcomes are posted as OneShot-wrapped values on two LiveValue channels: errorEvent for
 * failures and successEvent for saving or cancelling. The view reads the name through getNameInput
 * and observes the two events. The nested factory builds the view model from a repository and a
 * store.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

/**
 * Holds the state of the save-profile dialog: the entered name and the
 * one-shot events that tell the view how saving ended.
 */
public class SaveProfileViewModel2 extends ViewModelBase {

    // --- One-shot result objects the View observes ---
    public enum SaveResult {
        UNABLE_TO_SAVE,
        TEXT_IS_EMPTY
    }

    public enum SaveAction {
        CANCEL_AND_CLOSE,
        PROFILE_SAVED
    }

    public ProfileRepository profiles;
    public FileStore profileStore;

    /**
     * errorEvent only receives SaveResult values and successEvent only receives SaveAction values.
     */
    public LiveValue errorEvent = new LiveValue();
    public LiveValue successEvent = new LiveValue();

    /** The name the user typed. */
    public LiveValue nameInput = new LiveValue();

    // -------------------------------------------------------------------------

    public SaveProfileViewModel2(ProfileRepository menuModel, FileStore profileStore) {
        profiles = menuModel;
        this.profileStore = profileStore;
    }

    public void cancel() {
        // Cancelling is posted on successEvent rather than errorEvent.
        successEvent.setValue(new OneShot(SaveAction.CANCEL_AND_CLOSE));
    }

    public LiveData getSuccessEvent() {
        return successEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveValue getNameInput() {
        return nameInput;
    }

    /** Validate the entered name and save the profile. */
    public void save() {

        String current = (String) nameInput.getValue();
        // A null or empty name stops here before the repository is counted; a whitespace-only name
        // such as "  " passes this check.
        if (current == null || current.isEmpty()) {
            errorEvent.setValue(new OneShot(SaveResult.TEXT_IS_EMPTY));
            return;
        }

        boolean saveSuccess = true;
        // The count is read once and decides both whether to write and which event to post. A
        // count of 0 skips the write and posts UNABLE_TO_SAVE, the same as when saveProfile throws
        // ExportException.
        int amiiboCount = profiles.count();
        if (amiiboCount > 0) {
            try {
                profileStore.saveProfile(profiles, current, null);
            } catch (ExportException e) {
                AppCore.logException(e);
                saveSuccess = false;
            }
        }

        if (amiiboCount > 0 && saveSuccess) {
            successEvent.setValue(new OneShot(SaveAction.PROFILE_SAVED));
        } else {
            errorEvent.setValue(new OneShot(SaveResult.UNABLE_TO_SAVE));
        }
    }

    /** ViewModelProvider.Factory */
    public static class SaveProfileViewModelFactory implements ViewModelProvider.Factory {

        public ProfileRepository model;
        public FileStore store;

        public SaveProfileViewModelFactory(ProfileRepository model, FileStore store) {
            this.model = model;
            this.store = store;
        }

        @Override
        public ViewModel create(Class modelClass) {
            // modelClass is not checked; every call returns a new SaveProfileViewModel2.
            return new SaveProfileViewModel2(model, store);
        }
    }
}
