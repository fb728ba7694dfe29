/*
 * Edits one text input, textField, which savedField and ValueForwarder fill from the loaded task's
 * field1 and which onSave reads back. onSave refuses an empty text with FIELD_IS_EMPTY. Otherwise
 * it builds a FilamentModel and either updates the task whose id getText() returns or adds a new
 * one under a random UUID, then emits SAVE_AND_CLOSE. The other handlers only post navigation
 * events for the view to act on.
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
 * View model for the run command task, shaped like the text-to-speech one: one text stored as field1 and used
 * unchanged as the description and the value.
 */
public class TaskExeCmdViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_EXE_CMD.id;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }

    // Must stay above textField, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    /**
     * Written both by the view and by ValueForwarder, so when a saved task arrives its field1
     * replaces whatever was typed.
     */
    public SourceMergeLiveData<String> textField = new ValueForwarder(this);
    public VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> navigationEvents = new VersionedLiveData<>();

    public TaskExeCmdViewModel(ProfileRepository repository) {
        super(repository);
    }

    public VersionedLiveData<String> getTextField() {
        return textField;
    }

    public LiveData<OneShot<Action>> getNavigationEvents() {
        return navigationEvents;
    }

    public LiveData<OneShot<Error>> getErrorEvents() {
        return errorEvents;
    }

    public void onOpenVarPicker() {
        navigationEvents.setValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }

    public void onCancel() {
        navigationEvents.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // A null input is treated as empty, so it falls into the same FIELD_IS_EMPTY branch; text
        // made only of spaces is not empty and passes.
        String value = textField.getValue() != null ? textField.getValue() : "";
        if (value.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.FIELD_IS_EMPTY));
            return;
        }

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", value));
        filament.setDescription(value);
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskType, value));

        // A non-null getText() is taken as the id of the task being edited, so saving replaces
        // that task in place; null means a new task.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        // Emitted only after the repository call returns, so the view is told to close once
        // updateTask or addTask has run.
        navigationEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    // Copies the stored text into the input once a task is loaded
    public static class ValueForwarder extends SourceMergeLiveData<String> {
        public ValueForwarder(TaskExeCmdViewModel viewModel) {
            addSource(viewModel.savedField, value -> {
                if (value != null) {
                    viewModel.textField.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
