/*
 * Backs the editor for an adaptive-brightness task: the edited task's field1 flows through
 * sourceField and BrightnessFieldObserver into brightnessValue, which BrightnessLabelObserver
 * renders as brightnessLabel. save writes the current brightness back as a new or updated task and
 * signals closeEvent, while cancel only signals closeEvent.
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

/**
 * taskId is this task type's id; it tags every record built in save and is passed to the details
 * lookup.
 */
public class TaskAdaptiveBrightnessViewModel extends BaseTaskViewModel { public static final int taskId = TaskType.TASK_SCREEN_ADAPTIVE_BRIGHTNESS.id;

    public TaskAdaptiveBrightnessViewModel(ProfileRepository savedStateHandle) {
        super(savedStateHandle);
        // Runs after every field initializer, so both values already exist here; a field loaded
        // later from an edited task can replace the 100 set here.
        initDefaults();
    }


    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum ErrorCode {
        UNKNOWN,
    }

    /**
     * editedTask comes from the base class; the map yields the task's field1, or null while no
     * task is being edited.
     */
    public LiveData sourceField = LiveDataTransformationsKt.map(editedTask, task -> {
        if (task != null) {
            return ((FilamentModel) task).getField("field1");
        }
        return null;
    });

    /**
     * Must stay declared after sourceField: field initializers run in textual order and the
     * observer's constructor reads sourceField, which would still be null if it came first.
     */
    public MediatorLiveValue brightnessValue = new BrightnessFieldObserver(this);

    public MutableLiveValue defaultBrightness = new MutableLiveValue() {{
        setValue(255);
    }};


    /**
     * Likewise declared after brightnessValue, which its observer reads in its constructor.
     */
    public MutableLiveValue brightnessLabel = new BrightnessLabelObserver(this);


    public MutableLiveValue errorEvent = new MutableLiveValue();
    public MutableLiveValue closeEvent = new MutableLiveValue();

    public static LiveData getSourceField(TaskAdaptiveBrightnessViewModel model) {
        return model.sourceField;
    }

    public static MediatorLiveValue getBrightnessValue(TaskAdaptiveBrightnessViewModel model) {
        return model.brightnessValue;
    }

    public static MutableLiveValue getBrightnessLabel(TaskAdaptiveBrightnessViewModel model) {
        return model.brightnessLabel;
    }

    public void cancel() {
        closeEvent.setValue(new ViewState(CloseAction.CANCEL_AND_CLOSE));
    }


    public final void initDefaults() {
        brightnessValue.setValue(100);
        defaultBrightness.setValue(255);
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public MutableLiveValue getBrightnessValue() {
        return brightnessValue;
    }

    public MutableLiveValue getBrightnessLabel() {
        return brightnessLabel;
    }

    public MutableLiveValue getDefaultBrightness() {
        return defaultBrightness;
    }

    public void save() {
        // A null brightness is reported as UNKNOWN instead of being saved.
        final Integer selectedBrightnessValue = (Integer) brightnessValue.getValue();

        if (selectedBrightnessValue != null) {
            // The same text, for example "100" for a brightness of 100, becomes field1, the
            // display text, the value and the input for the details lookup.
            String taskValue = String.valueOf(selectedBrightnessValue);

            FilamentModel taskRecord = new FilamentModel(taskId);


            taskRecord.addField(new FieldValue("field1", taskValue));
            taskRecord.setText(taskValue);
            taskRecord.setValue(taskValue);
            taskRecord.setDetails(taskManager.getDetails(taskId, taskValue));

            // An existing edited-task id means the record replaces that task under the same id;
            // otherwise it gets a fresh id and is added.
            if (getEditedTaskId() != null) {
                taskRecord.setId(getEditedTaskId());

                taskManager.updateTask(getEditedTaskId(), taskRecord);
            } else {
                taskRecord.setId(IdGenerator.newId());

                taskManager.addTask(taskRecord);
            }

            closeEvent.setValue(new ViewState(CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new ViewState(ErrorCode.UNKNOWN));
        }
    }

    public static LiveData getFieldSource(TaskAdaptiveBrightnessViewModel model) {
        return model.sourceField;
    }

    public static MediatorLiveValue getBrightnessValueOf(TaskAdaptiveBrightnessViewModel model) {
        return model.brightnessValue;
    }
}
