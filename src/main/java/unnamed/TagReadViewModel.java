/*
 * View model for a tag-reading screen: it looks up NFC tag info by uid, exposes the item
 * repository's loading state, turns filament models into JSON through a profile repository, and
 * publishes a close-dialog event. The settable fields back the LiveData getters, and the nested
 * factory builds instances from the same two repositories.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import org.json.JSONObject;

public class TagReadViewModel extends ViewModelBase {
    public SettableLiveData _uiState = new SettableLiveData();
    public SettableLiveData _closeDialogEvent = new SettableLiveData();
    public ItemRepository repository;
    public LiveData loadingState;
    public ProfileRepository serializer;

    public TagReadViewModel(ItemRepository repository, ProfileRepository serializer) {
        this.repository = repository;
        this.serializer = serializer;
        // Read once at construction, so getLoadingState keeps returning this same LiveData object.
        this.loadingState = repository.observeLoadingState();
    }

    public void closeDialog() {
        // Each call sets a fresh OneShot carrying the only DialogAction value.
        _closeDialogEvent.setValue(new OneShot(DialogAction.CLOSE_ACTION_DIALOG));
    }

    public LiveData getCloseDialogEvent() {
        return this._closeDialogEvent;
    }

    public LiveData getUiState() {
        return this._uiState;
    }

    public NfcTagInfo findItem(String uid) {
        // A null uid skips the repository and yields null.
        if (uid != null) {
            return this.repository.find(uid);
        }
        return null;
    }

    public LiveData getLoadingState() {
        return this.loadingState;
    }

    public JSONObject toJson(FilamentModel resolvedData) {
        return this.serializer.toJson(resolvedData);
    }

    public enum DialogAction {
        CLOSE_ACTION_DIALOG;

        DialogAction() {}

        public static DialogAction[] allValues() {
            return new DialogAction[]{CLOSE_ACTION_DIALOG};
        }
    }

    public enum ResultType {
        UNKNOWN;

        ResultType() {}

        public static ResultType[] allValues() {
            return new ResultType[]{UNKNOWN};
        }
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public ItemRepository repository;
        public ProfileRepository serializer;

        public ViewModelFactory(ItemRepository itemRepository, ProfileRepository profileRepository) {
            this.repository = itemRepository;
            this.serializer = profileRepository;
        }

        /**
         * Ignores modelClass and always returns a TagReadViewModel sharing this factory's two
         * repositories.
         */
        @Override
        public ViewModel create(Class modelClass) {
            return new TagReadViewModel(this.repository, this.serializer);
        }
    }
}
