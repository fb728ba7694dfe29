/*
 * Backs an editor for a gamepad key task whose single stored field, field1, is an index into two
 * parallel resource arrays. KEY_LABELS supplies the description and KEY_NAMES the key name.
 * KeyCodeObserver copies the loaded field1 into keyCodeData. save() converts the chosen name with
 * KeyEvent.keyCodeFromString, stores the numeric code as the data string and emits SAVE_AND_CLOSE,
 * while any failure posts UNKNOWN on errorEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.view.KeyEvent;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskGamePadViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_GAMEPAD.code;

    /**
     * Yields the loaded record's field1, or null while result is null, which KeyCodeObserver then
     * ignores.
     */
    public LiveData keyCodeSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field1");
    });
    public SourceMergeLiveData keyCodeData;
    public VersionedLiveData commandEvents;
    public VersionedLiveData errorEvents;

    public enum CommandEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;

        public static CommandEvent[] getAll() {
            return new CommandEvent[]{
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE
            };
        }
    }

    /**
     * UNKNOWN is the only error, covering both an empty selection and any failure during save.
     */
    public enum ErrorEvent {

        UNKNOWN;

        public static ErrorEvent[] getAll() {
            return new ErrorEvent[]{
                    UNKNOWN
            };
        }
    }

    public TaskGamePadViewModel(ProfileRepository repository) {
        super(repository);
        keyCodeData = new KeyCodeObserver(this);
        errorEvents = new VersionedLiveData();
        commandEvents = new VersionedLiveData();
    }

    public static LiveData getKeyCodeSource(TaskGamePadViewModel model) {
        return model.keyCodeSource;
    }

    public static SourceMergeLiveData getKeyCodeMediator(TaskGamePadViewModel model) {
        return model.keyCodeData;
    }

    public LiveData getCommandEvents() {
        return commandEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public VersionedLiveData getKeyCodeData() {
        return keyCodeData;
    }

    /**
     * An empty key code, or any exception inside the try, posts UNKNOWN and skips SAVE_AND_CLOSE.
     * The try also wraps the repository call, so a failing add or update is reported the same way.
     */
    public void save() {
        String keyCode = (keyCodeData.getValue() != null) ? (String) keyCodeData.getValue() : "";
        if (!keyCode.isEmpty()) {
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
            String[] keyLabels = resourceProvider.getStringArray(ArrayIds.KEY_LABELS);
            String[] keyNames = resourceProvider.getStringArray(ArrayIds.KEY_NAMES);
            try {
                int index = Integer.parseInt(keyCode);
                // A non-numeric keyCode throws NumberFormatException and an index past either
                // array throws ArrayIndexOutOfBoundsException, both caught below. For example, if
                // KEY_NAMES[2] were "KEYCODE_A", keyCode "2" would give data "29", Android's code
                // for that key.
                String message = keyLabels[index];
                String data = String.valueOf(KeyEvent.keyCodeFromString(keyNames[Integer.parseInt(keyCode)]));
                FilamentModel filament = new FilamentModel(taskType);
                filament.addField(new FieldValue("field1", keyCode));
                filament.setDescription(message);
                filament.setData(data);
                filament.setKey(repository.buildKey(taskType, data));
                // A non-null getText() is reused as the uuid and the record with that id is
                // updated; otherwise a random uuid is assigned and the record is added.
                if (getText() != null) {
                    filament.setUuid(getText());
                    repository.update(getText(), filament);
                } else {
                    filament.setUuid(DigestUtils.randomUuid());
                    repository.add(filament);
                }
                commandEvents.setValue(new OneShot(CommandEvent.SAVE_AND_CLOSE));
            } catch (Exception e) {
                errorEvents.setValue(new OneShot(ErrorEvent.UNKNOWN));
            }
        } else {
            errorEvents.setValue(new OneShot(ErrorEvent.UNKNOWN));
        }
    }

    /**
     * Closes without validation or any repository write.
     */
    public void cancel() {
        commandEvents.setValue(new OneShot(CommandEvent.CANCEL_AND_CLOSE));
    }
}
