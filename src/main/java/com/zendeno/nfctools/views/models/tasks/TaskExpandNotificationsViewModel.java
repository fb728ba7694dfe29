/*
 * Holds the spinner position as a string in textField and the matching label in label.
 * ValueForwarder fills textField from the saved field1, and the view sets label through
 * setDescription. onSave needs both: if either is empty it emits UNKNOWN and stores nothing.
 * Otherwise it stores the position as field1 and value and the label as the description, updates
 * or adds the task depending on getText(), and emits SAVE_AND_CLOSE on closeEvent.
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
 * View model for the expand notifications task, shaped like the driving mode one: the chosen spinner
 * position is stored as field1 and as the value, and the chosen label (setDescription) is the
 * description.
 */
public class TaskExpandNotificationsViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_MISC_EXPAND_NOTIFICATIONS.id;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }

    // Must stay above textField, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public SourceMergeLiveData<String> textField = new ValueForwarder(this);
    public VersionedLiveData<OneShot<Error>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    /** The description; save is refused until it is set. */
    public String label = "";

    public TaskExpandNotificationsViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * The label is only read by onSave and is never restored from a loaded task; only the position
     * is. After a load, the view has to call this again or the save is refused.
     */
    public void setDescription(String label) {
        this.label = label;
    }

    public VersionedLiveData<String> getTextField() {
        return textField;
    }

    /**
     * Returns closeEvent under the same getter name TaskExeCmdViewModel uses for its navigation
     * events.
     */
    public LiveData<OneShot<Action>> getNavigationEvents() {
        return closeEvent;
    }

    public LiveData<OneShot<Error>> getErrorEvents() {
        return errorEvent;
    }

    public void onCancel() {
        closeEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        String value = textField.getValue() != null ? textField.getValue() : "";
        // Example: position "2" with label "" is refused; position "2" with a non-empty label
        // saves field1 "2" and value "2".
        if (value.isEmpty() || label.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.UNKNOWN));
            return;
        }

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", value));
        filament.setDescription(label);
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskType, value));

        // A non-null getText() means an existing task: its id is kept and updateTask replaces it.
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
        public ValueForwarder(TaskExpandNotificationsViewModel viewModel) {
            addSource(viewModel.savedField, value -> {
                if (value != null) {
                    viewModel.textField.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
