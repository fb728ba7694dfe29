/*
 * Holds the edit state of one command entry in two live values, name and values, plus the hash of
 * the entry being edited. setName loads an existing entry from the RecordStore and fills both
 * values; the view writes back through the getters and setValues. save trims and validates, then
 * either updates under the kept hash or adds with a fresh UUID, and outcomes go out as OneShot
 * events on closeEvents and errors.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;

/**
 * Edits one saved advanced command set (SaveAdvancedCommandActivity): its name and its commands,
 * one per row. save() checks them (a name, at least one command, hex only) and adds the entry to
 * the store, or updates it when the screen was opened on an existing one (setName with its hash).
 */
public class RecordEditViewModel extends ViewModelBase {

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ValidationError {
        NAME_IS_EMPTY,
        VALUE_IS_EMPTY,
        VALUE_IS_INCORRECT
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public RecordStore store;

        public ViewModelFactory(RecordStore store) {
            this.store = store;
        }

        @Override
        public ViewModel create(Class modelClass) {
            // modelClass is not consulted; each call makes a new instance over the same store.
            return new RecordEditViewModel(store);
        }
    }

    /** A live value that can also take a value without a new notification being wanted. */
    public static class ValueLiveData<T> extends VersionedLiveData<T> {
        public void setValueQuietly(T value) {
            super.setValue(value);
        }
    }

    public final RecordStore store;
    public final ValueLiveData<String> name = new ValueLiveData<>();
    public final ValueLiveData<ArrayList> values = new ValueLiveData<>();
    public final EventLiveData closeEvents = new EventLiveData();
    public final EventLiveData errors = new EventLiveData();
    /** The hash of the entry edited, null for a new one. */
    public String hash;

    public RecordEditViewModel(RecordStore store) {
        this.store = store;
    }

    /** Splits "A2:04,30:04" into its trimmed commands. */
    public static ArrayList splitValues(String text) {
        // Example: " A2:04 , 30:04" gives ["A2:04", "30:04"]; null gives an empty list, while an
        // empty string gives one empty element, which save later drops.
        ArrayList result = new ArrayList();
        if (text != null) {
            for (String part : text.split(",")) {
                result.add(part.trim());
            }
        }
        return result;
    }

    public ValueLiveData<String> getNameObserver() {
        return name;
    }

    public ValueLiveData<ArrayList> getValueObserver() {
        return values;
    }

    public LiveData<OneShot<RecordEditViewModel.CloseAction>> getCloseEvents() {
        return closeEvents;
    }

    public LiveData<OneShot<RecordEditViewModel.ValidationError>> getErrors() {
        return errors;
    }

    /** Opens the entry with this hash for editing; a null or unknown hash starts a new one. */
    public void setName(String itemHash) {
        CommandEntry entry = itemHash == null ? null : store.getRecord(itemHash);
        if (entry == null) {
            // Returning early leaves hash null and both values untouched, so save will add a new
            // entry.
            return;
        }
        hash = entry.getHash();
        name.setValue(entry.getTitle());
        // The stored value is one comma-joined string; it is split into rows for the editor.
        values.setValue(splitValues(entry.getValue()));
    }

    public void setValues(ArrayList commands) {
        values.setValueQuietly(commands);
    }

    public void cancel() {
        closeEvents.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        // A blank or whitespace-only name fails before the commands are looked at; the trimmed
        // title is what gets stored.
        String title = name.getValue() == null ? "" : name.getValue().trim();
        if (title.isEmpty()) {
            errors.setValue(new OneShot(ValidationError.NAME_IS_EMPTY));
            return;
        }
        ArrayList commands = new ArrayList();
        if (values.getValue() != null) {
            for (Object value : values.getValue()) {
                // Null and blank rows are skipped, so empty rows left in the editor do not count
                // as commands.
                String command = value == null ? "" : value.toString().trim();
                if (!command.isEmpty()) {
                    commands.add(command);
                }
            }
        }
        if (commands.isEmpty()) {
            errors.setValue(new OneShot(ValidationError.VALUE_IS_EMPTY));
            return;
        }
        // Commands are joined with commas, the same form splitValues takes apart, and the joined
        // text is what isValidHex checks and what gets stored.
        String joined = String.join(",", commands);
        if (!CommandListViewModel.isValidHex(joined)) {
            errors.setValue(new OneShot(ValidationError.VALUE_IS_INCORRECT));
            return;
        }
        CommandEntry entry = new CommandEntry();
        // An existing entry keeps its hash so update targets it; a new one gets a random UUID.
        entry.setHash(hash != null ? hash : DigestUtils.randomUuid());
        entry.setTitle(title);
        entry.setValue(joined);
        // When the store reports failure no event is sent, so the screen stays open with the edits
        // kept.
        boolean saved = hash != null ? store.update(hash, entry) : store.add(entry);
        if (saved) {
            closeEvents.setValue(new OneShot(CloseAction.SAVE_AND_CLOSE));
        }
    }
}
