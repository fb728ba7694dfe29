/*
 * Keeps the editor state of the blocking mode task. textField shows field1 of a loaded task and
 * takes the spinner position, setText2 records the chosen label, and save builds the FilamentModel
 * that the repository adds or updates. The screen learns the outcome through errorEvent and
 * closeEvent, with each value wrapped in a new OneShot.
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
 * View model for the blocking mode task, shaped like the driving mode one: the chosen spinner
 * position is stored as field1 and as the value, and the chosen label (setText2) is the
 * description.
 */
public class TaskBlockingModeViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_CONFIG_BLOCKING_MODE.id;

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ErrorType {
        UNKNOWN
    }

    // Must stay above textField, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public SourceMergeLiveData<String> textField = new ValueForwarder(this);
    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<CloseAction>> closeEvent = new VersionedLiveData<>();

    /** The description; save is refused until it is set. */
    public String label = "";

    public TaskBlockingModeViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void setText2(String label) {
        this.label = label;
    }

    public VersionedLiveData<String> getTextField() {
        return textField;
    }

    public LiveData<OneShot<CloseAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    /**
     * Cancel stores nothing; it only asks the screen to close.
     */
    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        // Null text is treated as empty.
        String value = textField.getValue() != null ? textField.getValue() : "";
        // Nothing is saved unless both the position text and the label are present; one UNKNOWN
        // error covers either gap.
        if (value.isEmpty() || label.isEmpty()) {
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }

        // Example: text "0" with label "Off" stores field1 "0", value "0", description "Off", and
        // details from buildDetails(taskType, "0").
        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", value));
        filament.setDescription(label);
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskType, value));

        // A non-null getText() names the task being edited, which keeps its id and is updated;
        // otherwise a new id is generated and the task is added.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        // Sent only after the repository call, so the screen closes after the task has been handed
        // over.
        closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
    }

    // Copies the stored position into the input once a task is loaded
    public static class ValueForwarder extends SourceMergeLiveData<String> {
        public ValueForwarder(TaskBlockingModeViewModel viewModel) {
            addSource(viewModel.savedField, value -> {
                // Null means there is no stored field1 to show, so the current text stays.
                if (value != null) {
                    viewModel.textField.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
