/*
 * Backs the editor for a Bluetooth state task: the inherited taskRecord is mapped to its stored
 * field, BluetoothStateMediator copies that field into valueInput, and save writes the chosen
 * state back as a task record. The view must supply a non-empty label through setLabel before
 * save, since the label starts empty. Results reach the view as ViewState events: errorEvents on a
 * failed check, closeEvents with SAVE_AND_CLOSE or CANCEL_AND_CLOSE.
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

public class TaskBluetoothStateViewModel extends BaseViewModel {

    // Task type

    public final static int taskType = TaskType.TASK_BLUETOOTH_STATE.id;

    // Commands

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    // Validation errors

    public enum ErrorType {
        UNKNOWN,
    }

    // Data

    public LiveData loadedData;
    public ValueMediator valueInput;
    public String label;

    // State

    public MutableLiveValue errorEvents;
    public MutableLiveValue closeEvents;

    public TaskBluetoothStateViewModel(ProfileRepository context) {
        super(context);

        // Order matters: the mediator reads loadedData in its constructor, so loadedData is set
        // first.
        loadedData = LiveDataTransformationsKt.map(taskRecord, record -> fieldOf((FilamentModel) record));
        valueInput = new BluetoothStateMediator(this);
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

    public static LiveData loadedDataOf(TaskBluetoothStateViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator valueInputOf(TaskBluetoothStateViewModel model) {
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

    public void save() {
        String input;
        String state;
        // Null input is treated as empty; an empty input or label posts ErrorType.UNKNOWN and
        // returns without touching the store.
        input = valueInput.getValue() == null ? "" : (String) valueInput.getValue();
        if (input.isEmpty() || label.isEmpty()) {
            errorEvents.setValue(new ViewState<>(
                    ErrorType.UNKNOWN));
            return;
        }
        state = input;
        FilamentModel rec = new FilamentModel(taskType);
        String str = state;
        // The same input string is stored both as field1, read back by fieldOf when the task is
        // reopened, and as the record value passed to describe for the summary.
        rec.addField(new FieldValue("field1", input));
        rec.setDescription(label);
        rec.setValue(str);
        rec.setSummary(taskStore.describe(taskType, str));
        // With a task id the stored task is updated in place; without one a new id from
        // Identifiers is assigned and the record is added.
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

    public MutableLiveValue getStateInput() {
        return valueInput;
    }

    public MutableLiveValue getCloseEvent() {
        return closeEvents;
    }

    public MutableLiveValue getErrorEvent() {
        return errorEvents;
    }

    public static LiveData getTaskDataOf(TaskBluetoothStateViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator getStateInputOf(TaskBluetoothStateViewModel model) {
        return model.valueInput;
    }
}
