/*
 * Backs the editor for a Bluetooth discoverable task: it loads a stored record, exposes the
 * selected option through valueInput, and on save turns that option into a timeout in seconds and
 * writes a task record. Data flows from the inherited taskRecord through loadedData and
 * BluetoothDiscoverableMediator into valueInput; the view sets the option and calls setLabel, then
 * save. Save reports through errorEvents or closeEvents, each carrying a ViewState that wraps an
 * enum value, so the view learns whether to close or show an error.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DataField;
import unnamed.FieldValue;
import unnamed.Identifiers;
import unnamed.FilamentModel;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ValueMediator;
import unnamed.ProfileRepository;
import unnamed.ViewState;
import unnamed.MutableLiveValue;

public class TaskBluetoothDiscoverableViewModel extends BaseViewModel {

    // Task type
    public static final int taskType = TaskType.TASK_BLUETOOTH_DISCOVERABLE.id;

    // Commands
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    // Validation errors
    public enum ErrorType {
        UNKNOWN,
    }

    // Live data
    public LiveData loadedData;
    public ValueMediator valueInput;
    public String label;
    public MutableLiveValue errorEvents;
    public MutableLiveValue closeEvents;

    public TaskBluetoothDiscoverableViewModel(ProfileRepository context) {
        super(context);

        // loadedData must be assigned before the mediator is built, because the mediator's
        // constructor reads it through loadedDataOf to register its source.
        loadedData = LiveDataTransformationsKt.map(taskRecord, record -> fieldOf((FilamentModel) record));
        valueInput = new BluetoothDiscoverableMediator(this);
        // Starts empty, so save reports an error until setLabel supplies a non-empty label.
        label = "";
        errorEvents = new MutableLiveValue<>();
        closeEvents = new MutableLiveValue<>();
    }

    private static DataField fieldOf(FilamentModel record) {
        if (record != null) {
            return record.getField("field1");
        }
        return null;
    }

    public static LiveData loadedDataOf(TaskBluetoothDiscoverableViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator valueInputOf(TaskBluetoothDiscoverableViewModel model) {
        return model.valueInput;
    }

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public MutableLiveValue getValueInput() {
        return valueInput;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    // Maps the selected option index to a discoverable duration in seconds, "-1" if unknown.
    public final String toTimeoutSeconds(String value) {
        // value must not be null, since a switch on a null String throws NullPointerException.
        // Example: "3" gives "300", while "7" or "" falls to the default and gives "-1".
        int seconds = -1;
        switch (value) {
            case "0":
                seconds = 30;
                break;
            case "1":
                seconds = 60;
                break;
            case "2":
                seconds = 120;
                break;
            case "3":
                seconds = 300;
                break;
            case "4":
                seconds = 600;
                break;
            case "5":
                seconds = 1800;
                break;
            case "6":
                seconds = 3600;
                break;
            default:
                break;
        }
        return String.valueOf(seconds);
    }

    public void save() {
        String timeout;
        String timeoutValue;
        // A null input counts as empty, so both cases end in the same UNKNOWN error and nothing is
        // stored.
        String input = valueInput.getValue() != null ? (String) valueInput.getValue() : "";
        if (input.isEmpty() || label.isEmpty()) {
            errorEvents.setValue(new ViewState<>(
                    ErrorType.UNKNOWN));
            return;
        }
        timeout = toTimeoutSeconds(input);
        FilamentModel rec = new FilamentModel(taskType);
        timeoutValue = timeout;
        // field1 keeps the raw option index, e.g. "2", so fieldOf and the mediator can restore the
        // selection, while the record value holds the converted seconds, e.g. "120".
        rec.addField(new FieldValue("field1", input));
        rec.setDescription(label);
        rec.setValue(timeoutValue);
        rec.setSummary(taskStore.describe(taskType, timeoutValue));
        // An existing task id means the editor was opened on a stored task, which is replaced
        // under the same id; otherwise a fresh id is made and the record is added.
        if (getTaskId() != null) {
            rec.setId(getTaskId());
            taskStore.update(getTaskId(), rec);
        } else {
            rec.setId(Identifiers.newId());
            taskStore.add(rec);
        }
        closeEvents.setValue(
                new ViewState<>(Action.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvents.setValue(
                new ViewState<>(Action.CANCEL_AND_CLOSE));
    }

    public void setLabel(String value) {
        label = value;
    }

    public void onCancel() {
        cancel();
    }

    public MutableLiveValue getTimeoutInput() {
        return valueInput;
    }

    public MutableLiveValue getCloseEvent() {
        return closeEvents;
    }

    public MutableLiveValue getErrorEvent() {
        return errorEvents;
    }

    public static LiveData getTaskDataOf(TaskBluetoothDiscoverableViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator getTimeoutInputOf(TaskBluetoothDiscoverableViewModel model) {
        return model.valueInput;
    }
}
