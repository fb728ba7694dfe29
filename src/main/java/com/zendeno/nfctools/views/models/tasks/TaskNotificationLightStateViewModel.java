/*
 * Backs an editor for a notification light state task with one stored value. field1 of the
 * inherited result model feeds LightStateBinder, which copies it into stateInput, while the view
 * supplies a display label through setStateValue. save() requires both strings to be non-empty; it
 * stores stateInput as the field, value and task data input with stateValue as the description,
 * then adds or updates the task and posts SAVE_AND_CLOSE, and otherwise posts UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskNotificationLightStateViewModel extends BaseViewModel {

    public final static int taskType = TaskType.TASK_SCREEN_NOTIFICATION_LIGHT.id;

    public final LiveData<FieldValue> stateLiveData =  LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    });

    /**
     * Declared after stateLiveData because the binder's constructor subscribes to it; a null
     * field1 leaves the current input as it is.
     */
    public final VersionedLiveData<String> stateInput = new LightStateBinder(this);

    /**
     * Starts empty, so save() posts UNKNOWN until setStateValue supplies a label, even when
     * stateInput was loaded.
     */
    public String stateValue = "";

    public class LightStateBinder extends VersionedLiveData<String>{
        private final TaskNotificationLightStateViewModel viewModel;

        public LightStateBinder(TaskNotificationLightStateViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.stateLiveData, str -> onStateChanged((FieldValue) str));
        }

        private void onStateChanged(FieldValue data) {
            if(data != null) {
                viewModel.stateInput.setValue(data.getValue());
            }
        }
    }

    public enum Action {SAVE_AND_CLOSE, CANCEL_AND_CLOSE}
    public VersionedLiveData<OneShot<Action>> actions = new VersionedLiveData<>();
    public enum Error {UNKNOWN}
    public VersionedLiveData<OneShot<Error>> errors = new VersionedLiveData<>();

    public TaskNotificationLightStateViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public void setStateValue(String value) {
        stateValue = value;
    }

    public void save() {
        String fieldInput = "";
        if(stateInput.getValue() != null)
            fieldInput = stateInput.getValue();

        if(!fieldInput.isEmpty() && !stateValue.isEmpty()) {
            FilamentModel taskModel = new FilamentModel(taskType);

            taskModel.addField(new FieldValue("field1", fieldInput));

            taskModel.setDescription(stateValue);
            taskModel.setValue(fieldInput);
            taskModel.setTaskData(taskRepository.buildTaskData(taskType, fieldInput));

            // A null getText() creates a task under a random UUID; otherwise the task with that id
            // is replaced.
            if(getText() == null) {
                taskModel.setId(IdGenerator.randomUuid());
                taskRepository.addTask(taskModel);
            } else {
                taskModel.setId(getText());
                taskRepository.updateTask(getText(), taskModel);
            }

            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errors.setValue(new OneShot<>(Error.UNKNOWN));
        }
    }

    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getStateInput() {
        return stateInput;
    }
}
