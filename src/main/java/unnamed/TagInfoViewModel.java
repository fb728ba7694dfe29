/*
 * Holds the info tab's state: observers watch items, viewAction and viewEvent as LiveData, and the
 * view model's setters push new values into them. The read-only flag is plain state that the view
 * sets and reads back. Because the constructor needs a ProfileRepository, ViewModelProvider has to
 * build this class through the nested factory. The factory passes the same repository to every
 * instance it creates.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the info tab: the rows (TagItem) of the last tag read, the one-off request to close
 * the action dialog, and the task-profile JSON a task record opens with.
 */
public class TagInfoViewModel extends ViewModel {

    public enum ViewAction {
        CLOSE_ACTION_DIALOG
    }

    public enum ViewEvent {
        UNKNOWN
    }

    /**
     * Created with an empty list, and setItems swaps a null for an empty list too; getItem still
     * checks for null before it scans.
     */
    public final SettableLiveData<List<TagItem>> items = new SettableLiveData<>(new ArrayList<>());
    /**
     * Each request is wrapped in a new OneShot object, so two requests in a row are two distinct
     * values and not one repeated value.
     */
    public final SettableLiveData<OneShot<ViewAction>> viewAction = new SettableLiveData<>();
    public final SettableLiveData<OneShot<ViewEvent>> viewEvent = new SettableLiveData<>();
    public ProfileRepository profileRepository;
    /**
     * A plain field, not LiveData: changing it notifies no observer, so readers have to call
     * isReadOnlyMode whenever they need the current state.
     */
    public boolean readOnlyMode = false;

    public TagInfoViewModel(ProfileRepository profileRepository) {
        this.profileRepository = profileRepository;
    }

    public LiveData<List<TagItem>> getItems() {
        return items;
    }

    /**
     * Replaces the rows; observers get the new list.
     */
    public void setItems(List<TagItem> list) {
        items.setValue(list != null ? list : new ArrayList<>());
    }

    /**
     * Scans the current rows in order, comparing ids with equals, and returns the first match. It
     * returns null for a null id, an unset list or no match. Ids are the random UUIDs each TagItem
     * gets, so after setItems a row from the old list is not found unless the same objects were
     * passed again.
     */
    public TagItem getItem(String id) {
        if (id == null || items.getValue() == null) {
            return null;
        }
        for (TagItem item : items.getValue()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public LiveData<OneShot<ViewAction>> getViewAction() {
        return viewAction;
    }

    public LiveData<OneShot<ViewEvent>> getViewEvent() {
        return viewEvent;
    }

    /**
     * Asks the view to close the action dialog; each call is a new event.
     */
    public void resetDialogState() {
        viewAction.setValue(new OneShot<>(ViewAction.CLOSE_ACTION_DIALOG));
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public JSONObject buildTaskProfile(FilamentModel profile) {
        return profileRepository.toJson(profile);
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public ProfileRepository profileRepository;

        public ViewModelFactory(ProfileRepository profileRepository) {
            this.profileRepository = profileRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds a TagInfoViewModel with the shared repository whatever class is asked for;
            // Class.cast throws ClassCastException when modelClass cannot hold it.
            return modelClass.cast(new TagInfoViewModel(profileRepository));
        }
    }
}
