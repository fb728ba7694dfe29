/*
 * Holds the editor state of the beep task. fieldInput mirrors field1 of a loaded task and takes
 * the user's choice, label takes the chosen text, and onSave turns both into a FilamentModel
 * stored through the repository. Results go back to the screen as events each wrapped in a new
 * OneShot: an error when input is missing, or a close action after saving or cancelling. Whether a
 * save adds or updates depends on getText(): a non-null value means an existing task with that id.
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
 * View model for the beep task, shaped like the vibrate one: the chosen position is stored as
 * field1 and as the value, and the chosen label is the description.
 */
public class TaskBeepViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_SOUND_BEEP.id;

    public enum ValidationError {
        UNKNOWN
    }

    public enum ViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    // Must stay above fieldInput, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public SourceMergeLiveData<String> fieldInput = new ValueForwarder(this);
    public VersionedLiveData<OneShot<ValidationError>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<ViewAction>> actionEvent = new VersionedLiveData<>();

    /** The description; save is refused until it is set. */
    public String label = "";

    public TaskBeepViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public VersionedLiveData<String> getFieldInput() {
        return fieldInput;
    }

    public LiveData<OneShot<ViewAction>> getActionEvent() {
        return actionEvent;
    }

    public LiveData<OneShot<ValidationError>> getErrorEvent() {
        return errorEvent;
    }

    public void onCancel() {
        actionEvent.setValue(new OneShot<>(ViewAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // A null input counts as empty, so an editor the user never touched fails the check.
        String field1 = fieldInput.getValue() != null ? fieldInput.getValue() : "";
        // Both checks raise the same UNKNOWN error, so the screen cannot tell which part is
        // missing.
        if (field1.isEmpty() || label.isEmpty()) {
            errorEvent.setValue(new OneShot<>(ValidationError.UNKNOWN));
            return;
        }

        // Example: position "2" with label "Loud" gives field1 "2", value "2", description "Loud",
        // and details from buildDetails(taskType, "2").
        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", field1));
        filament.setDescription(label);
        filament.setValue(field1);
        filament.setDetails(repository.buildDetails(taskType, field1));

        // An update reuses the loaded task's id; a new task gets a random one.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
    }

    // Copies the stored position into the input once a task is loaded
    public static class ValueForwarder extends SourceMergeLiveData<String> {
        public ValueForwarder(TaskBeepViewModel viewModel) {
            addSource(viewModel.savedField, value -> {
                // A null field, as when there is no loaded task or no field1, leaves the input as
                // it is.
                if (value != null) {
                    viewModel.fieldInput.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
