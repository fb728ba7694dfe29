/*
 * Backs the editor for an air-view task, which needs two inputs: the stored value in airViewValue,
 * loaded from the edited task's field1 through sourceField and AirViewFieldObserver, and a display
 * text in pendingText, set through setPendingText or setPayload. save writes both into a new or
 * updated task record, or signals UNKNOWN on errorEvent if either is empty.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseTaskViewModel;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.ProfileRepository;
import unnamed.MutableLiveValue;
import unnamed.FilamentModel;
import unnamed.ViewState;
import unnamed.TaskType;
import unnamed.MediatorLiveValue;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;

public class TaskAirViewViewModel extends BaseTaskViewModel { public static final int taskId = TaskType.TASK_CONFIG_AIR_VIEW.id;

    public TaskAirViewViewModel(ProfileRepository savedStateHandle) {
        super(savedStateHandle);
    }


    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum AirViewError {
        UNKNOWN,
    }

    public LiveData sourceField = LiveDataTransformationsKt.map(editedTask, task -> {
        if (task != null) {
            return ((FilamentModel) task).getField("field1");
        }
        return null;
    });

    /**
     * Declared after sourceField because the observer reads it in its constructor and fields
     * initialize in textual order.
     */
    public MediatorLiveValue airViewValue = new AirViewFieldObserver(this);
    /**
     * Starts empty and is not loaded from the edited task, so it has to be set before each save or
     * save reports an error.
     */
    public String pendingText = "";

    public MutableLiveValue errorEvent = new MutableLiveValue();
    public MutableLiveValue closeEvent = new MutableLiveValue();

    public static LiveData getSourceField(TaskAirViewViewModel model) {
        return model.sourceField;
    }

    public static MediatorLiveValue getAirViewValue(TaskAirViewViewModel model) {
        return model.airViewValue;
    }

    public void cancel() {
        closeEvent.setValue(new ViewState(CloseAction.CANCEL_AND_CLOSE));
    }

    public void setPendingText(String text) {
        pendingText = text;
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public MutableLiveValue getAirViewValue() {
        return airViewValue;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public void save() {
        final String airViewValue = this.airViewValue.getValue() != null ? (String) this.airViewValue.getValue() : "";

        // Both checks apply: an empty value or an empty pendingText, including one never set,
        // sends AirViewError.UNKNOWN instead of saving.
        if (!airViewValue.isEmpty() && !pendingText.isEmpty()) {
            FilamentModel taskRecord = new FilamentModel(taskId);


            taskRecord.addField(new FieldValue("field1", airViewValue));
            // Unlike the other fields, the display text comes from pendingText, while field1, the
            // value and the details lookup use airViewValue.
            taskRecord.setText(pendingText);
            taskRecord.setValue(airViewValue);
            taskRecord.setDetails(taskManager.getDetails(taskId, airViewValue));

            // An edited-task id is reused to replace that task; without one a fresh id is
            // generated and the record is added.
            if (getEditedTaskId() != null) {
                taskRecord.setId(getEditedTaskId());

                taskManager.updateTask(getEditedTaskId(), taskRecord);
            } else {
                taskRecord.setId(IdGenerator.newId());

                taskManager.addTask(taskRecord);
            }

            closeEvent.setValue(new ViewState(CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new ViewState(AirViewError.UNKNOWN));
        }
    }

    public MutableLiveValue getInputValue() {
        return airViewValue;
    }

    /**
     * Alias for setPendingText.
     */
    public void setPayload(String text) {
        setPendingText(text);
    }

    public static LiveData getField1Source(TaskAirViewViewModel model) {
        return model.sourceField;
    }

    public static MediatorLiveValue getInputValueOf(TaskAirViewViewModel model) {
        return model.airViewValue;
    }
}
