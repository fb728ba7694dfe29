/*
 * Backs the editor for an alarm-in task built from three text inputs, label, hour and minute,
 * loaded from the edited task's field1, field2 and field3 through their own sources and observers.
 * save validates hour and minute, builds a raw value and a padded display text, stores all three
 * inputs and writes a new or updated task. Failed checks send TIME_IS_INCORRECT on errorEvent;
 * success, cancel and openVarPicker send their action on closeEvent.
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

public class TaskAlarmInViewModel extends BaseTaskViewModel { public static final int taskId = TaskType.TASK_ALARM_IN.id;

    public TaskAlarmInViewModel(ProfileRepository savedStateHandle) {
        super(savedStateHandle);
    }

    public enum ValidationError {
        TIME_IS_INCORRECT,
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER,
    }

    /**
     * Each source maps the inherited editedTask to one stored field, or to null while no task is
     * loaded, which the observers skip.
     */
    public LiveData labelSource = LiveDataTransformationsKt.map(editedTask, option -> {
        if (option != null) {
            return ((FilamentModel) option).getField("field1");
        }
        return null;
    });

    public LiveData hourSource = LiveDataTransformationsKt.map(editedTask, option -> {
        if (option != null) {
            return ((FilamentModel) option).getField("field2");
        }
        return null;
    });

    public LiveData minuteSource = LiveDataTransformationsKt.map(editedTask, option -> {
        if (option != null) {
            return ((FilamentModel) option).getField("field3");
        }
        return null;
    });

    /**
     * The three observers must stay below the sources they read in their constructors, since field
     * initializers run in textual order.
     */
    public MediatorLiveValue labelValue = new LabelObserver(this);

    public MediatorLiveValue hourValue = new HourObserver(this);

    public MediatorLiveValue minuteValue = new MinuteObserver(this);

    public MutableLiveValue errorEvent = new MutableLiveValue();
    public MutableLiveValue closeEvent = new MutableLiveValue();

    public static LiveData getLabelSource(TaskAlarmInViewModel model) {
        return model.labelSource;
    }

    public static LiveData getHourSource(TaskAlarmInViewModel model) {
        return model.hourSource;
    }

    public static LiveData getMinuteSource(TaskAlarmInViewModel model) {
        return model.minuteSource;
    }

    public static MediatorLiveValue getHourValue(TaskAlarmInViewModel model) {
        return model.hourValue;
    }

    public static MediatorLiveValue getMinuteValue(TaskAlarmInViewModel model) {
        return model.minuteValue;
    }

    public static MediatorLiveValue getLabelValue(TaskAlarmInViewModel model) {
        return model.labelValue;
    }

    public void cancel() {
        closeEvent.setValue(new ViewState(CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public MutableLiveValue getHourValue() {
        return hourValue;
    }

    public MutableLiveValue getMinuteValue() {
        return minuteValue;
    }

    public MutableLiveValue getLabelValue() {
        return labelValue;
    }

    public void openVarPicker() {
        closeEvent.setValue(new ViewState(CloseAction.OPEN_VAR_PICKER));
    }

    public void save() {
        // Null inputs count as empty strings; the label is optional, the hour and minute are not.
        final String selectedLabel = labelValue.getValue() != null ? (String) labelValue.getValue() : "";
        final String selectedHour = hourValue.getValue() != null ? (String) hourValue.getValue() : "";
        final String selectedMinute = minuteValue.getValue() != null ? (String) minuteValue.getValue() : "";

        if (!selectedHour.isEmpty() && !selectedMinute.isEmpty()) {
            // Rejects only a time whose hour and minute are both exactly "0"; hour "0" with minute
            // "5" passes.
            if (!"0".equals(selectedHour) || !"0".equals(selectedMinute)) {

                // The stored value keeps the raw inputs, so hour "7" and minute "5" give "7:5".
                String taskValue = selectedHour + ":" + selectedMinute;

                // Only one-character inputs get a leading zero: "7" becomes "07" while "12" stays
                // as it is.
                String formattedHours = selectedHour.length() == 1 ? "0" + selectedHour : selectedHour;
                String formattedMinutes = selectedMinute.length() == 1 ? "0" + selectedMinute : selectedMinute;

                
                String taskText = formattedHours + ":" + formattedMinutes;

                // With label "Wake" the value becomes "7:5;Wake" and the text "Wake - 07:05";
                // without a label neither gets a suffix or prefix.
                if (!selectedLabel.isEmpty()) {
                    taskValue += ";" + selectedLabel;
                    taskText = selectedLabel + " - " + taskText;
                }

                FilamentModel taskRecord = new FilamentModel(taskId);


                // The raw inputs, not the padded ones, are stored, so the observers load the same
                // text back when editing; field1 is written even when the label is empty.
                taskRecord.addField(new FieldValue("field1", selectedLabel));
                taskRecord.addField(new FieldValue("field2", selectedHour));
                taskRecord.addField(new FieldValue("field3", selectedMinute));
                taskRecord.setText(taskText);
                taskRecord.setValue(taskValue);
                // Details are looked up from the raw value, including any label suffix.
                taskRecord.setDetails(taskManager.getDetails(taskId, taskValue));

                // An edited-task id is kept and that task replaced; otherwise a fresh id is
                // generated and the record added.
                if (getEditedTaskId() != null) {
                    taskRecord.setId(getEditedTaskId());

                    taskManager.updateTask(getEditedTaskId(), taskRecord);
                } else {
                    taskRecord.setId(IdGenerator.newId());

                    taskManager.addTask(taskRecord);
                }

                closeEvent.setValue(new ViewState(CloseAction.SAVE_AND_CLOSE));
            } else {
                errorEvent.setValue(new ViewState(ValidationError.TIME_IS_INCORRECT));
            }
        } else {
            // Reached when hour or minute is empty; both failure paths send the same error.
            errorEvent.setValue(new ViewState(ValidationError.TIME_IS_INCORRECT));
        }
    }

    public static LiveData getNameSource(TaskAlarmInViewModel model) {
        return model.labelSource;
    }

    public static MediatorLiveValue getNameValueOf(TaskAlarmInViewModel model) {
        return model.labelValue;
    }
}
