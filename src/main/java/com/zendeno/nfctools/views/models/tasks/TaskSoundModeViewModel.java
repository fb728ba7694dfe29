/*
 * Holds the spinner position as a string in selectedValue and the chosen label in variableName.
 * ValueForwarder restores selectedValue from a loaded task's field1, and the view sets
 * variableName. save needs both to be non-empty, otherwise it emits UNKNOWN. On success it stores
 * the position as field1 and value and the label as the description under taskId. It then updates
 * or adds the task by getText() and emits SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

/**
 * View model for the sound mode task, shaped like the mobile data one: the chosen spinner position
 * is stored as field1 and as the value, and the chosen label (setVariableName) is the description.
 * The speak time and speaker phone tasks are the same editor for their own task.
 */
public class TaskSoundModeViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_SOUND_MODE.id;

    // The task saved
    public final int taskId;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }

    // Must stay above selectedValue, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public SourceMergeLiveData<String> selectedValue = new ValueForwarder(this);
    public VersionedLiveData<OneShot<Error>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    /** The description; save is refused until it is set. */
    public String variableName = "";

    public TaskSoundModeViewModel(ProfileRepository repository) {
        this(repository, taskType);
    }

    /**
     * The id passed here is used for both the FilamentModel and buildDetails, so a subclass only
     * has to supply it.
     */
    public TaskSoundModeViewModel(ProfileRepository repository, int taskId) {
        super(repository);
        this.taskId = taskId;
    }

    /**
     * Not restored from the saved task, so after a load the view must set it again before save
     * will accept.
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public VersionedLiveData<String> getSelectedValue() {
        return selectedValue;
    }

    public LiveData<OneShot<Action>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return errorEvent;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void save() {
        // A null selection counts as empty.
        String value = selectedValue.getValue() != null ? selectedValue.getValue() : "";
        if (value.isEmpty() || variableName.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.UNKNOWN));
            return;
        }

        // Example: position "1" with label "On" gives field1 "1", value "1" and description "On".
        FilamentModel filament = new FilamentModel(taskId);
        filament.addField(new FieldValue("field1", value));
        filament.setDescription(variableName);
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskId, value));

        // A non-null getText() is the id of an existing task, which is kept and updated in place;
        // null adds a new task under a random UUID.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    // Copies the stored position into the input once a task is loaded
    public static class ValueForwarder extends SourceMergeLiveData<String> {
        public ValueForwarder(TaskSoundModeViewModel viewModel) {
            // A null saved field leaves the current selection alone.
            addSource(viewModel.savedField, value -> {
                if (value != null) {
                    viewModel.selectedValue.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
