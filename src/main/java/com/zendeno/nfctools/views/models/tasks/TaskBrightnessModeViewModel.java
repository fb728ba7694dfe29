/*
 * Holds the state of the brightness mode task editor and saves it as a task record. Stored data
 * enters through taskRecord, is reduced to its field by fieldOf, and BrightnessModeMediator copies
 * it into valueInput; the view edits valueInput, sets a label, then calls save or cancel. Outcomes
 * are posted as ViewState-wrapped enums on errorEvents and closeEvents.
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

public class TaskBrightnessModeViewModel extends BaseViewModel {
    public final static int taskType =
            TaskType.TASK_SCREEN_BRIGHTNESS_MODE.id;
    public LiveData loadedData;
    public ValueMediator valueInput;
    public String label;
    public MutableLiveValue errorEvents;
    public MutableLiveValue closeEvents;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum ErrorType {
        UNKNOWN,
    }

    public TaskBrightnessModeViewModel(ProfileRepository context) {
        super(context);

        // Assigned before the mediator, which registers loadedData as its source when it is
        // constructed.
        loadedData = LiveDataTransformationsKt.map(taskRecord, record -> fieldOf((FilamentModel) record));
        valueInput = new BrightnessModeMediator(this);
        // Empty until setLabel is called; save refuses an empty label.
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

    public static LiveData loadedDataOf(TaskBrightnessModeViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator valueInputOf(TaskBrightnessModeViewModel model) {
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
        String mode;
        // A null or empty mode, or an empty label, gives one UNKNOWN error and no record is
        // written.
        input = valueInput.getValue() == null ? "" : (String) valueInput.getValue();
        if (input.isEmpty() || label.isEmpty()) {
            errorEvents.setValue(new ViewState<>(
                    ErrorType.UNKNOWN));
            return;
        }
        mode = input;
        FilamentModel rec = new FilamentModel(taskType);
        String str = mode;
        // The selected mode is stored unchanged as field1, as the record value and as the input to
        // describe, so reopening the task shows the same choice.
        rec.addField(new FieldValue("field1", input));
        rec.setDescription(label);
        rec.setValue(str);
        rec.setSummary(taskStore.describe(taskType, str));
        // An update keeps the existing id; a new task receives a generated id before add.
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

    /**
     * Cancel writes nothing and only asks the view to close.
     */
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

    public MutableLiveValue getModeInput() {
        return valueInput;
    }

    public MutableLiveValue getCloseEvent() {
        return closeEvents;
    }

    public MutableLiveValue getErrorEvent() {
        return errorEvents;
    }

    public static LiveData getTaskDataOf(TaskBrightnessModeViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator getModeInputOf(TaskBrightnessModeViewModel model) {
        return model.valueInput;
    }
}
