/*
 * Backs an editor for a folder-delete task with a single input stored as field1. The base class's
 * model LiveData is mapped to that field, and a binder copies it into a writable LiveData that the
 * view edits. save() rejects an empty value with an error event. Otherwise it builds a
 * FilamentModel whose description and key both equal the input, hashes it with the task type, and
 * updates or inserts it before posting the close action.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.TaskType;
import unnamed.UuidHelper;
import unnamed.WritableLiveData;

public class TaskFolderDeleteViewModel extends BaseViewModel {
    public enum Error {
        FIELD_IS_EMPTY
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER
    }

    public static final int taskType = TaskType.TASK_FOLDER_DELETE.value;

    private static TaskField nameField(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    public LiveData<TaskField> nameData;

    public SourceMergeLiveData<String> nameBinder;

    public WritableLiveData<OneShot<Error>> errorEvents;
    public WritableLiveData<OneShot<Action>> actionEvents;

    public TaskFolderDeleteViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        // Must be built before nameBinder, whose constructor subscribes to it.
        nameData = LiveDataTransformationsKt.map(result, TaskFolderDeleteViewModel::nameField);

        nameBinder = new NameBinder(this);

        errorEvents = new WritableLiveData<>();
        actionEvents = new WritableLiveData<>();
    }

    public void cancel() {
        actionEvents.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActionEvents() {
        return actionEvents;
    }

    public LiveData<OneShot<Error>> getErrorEvents() {
        return errorEvents;
    }

    public WritableLiveData<String> getNameInput() {
        return nameBinder;
    }

    public void pickFile() {
        actionEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void save() {
        // Get values
        String nameValue = "";

        // A null value stays an empty string and so fails validation.
        if (nameBinder.getValue() != null) {
            nameValue = nameBinder.getValue();
        }

        // Validate data
        if (nameValue.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.FIELD_IS_EMPTY));
            // Returns before any model is built, so nothing is saved and no action event is sent.
            return;
        }

        // Create model
        FilamentModel model = new FilamentModel(taskType);

        model.addField(new FieldValue("field1", nameValue));
        // The input alone serves as the description, the key and the hash source: "/sdcard/Old" is
        // shown and keyed exactly as typed.
        model.setDescription(nameValue);
        model.setKey(nameValue);
        model.setHash(taskRepository.computeHash(taskType, nameValue));

        // Save model
        if (getText() != null) {
            // Reusing getText() as the uuid replaces the existing task; otherwise a new random
            // uuid is assigned and the task is inserted.
            model.setUuid(getText());

            taskRepository.updateTask(getText(), model);
        } else {
            model.setUuid(UuidHelper.randomUuid());

            taskRepository.insertTask(model);
        }

        actionEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Pushes the stored field1 value into the editable input whenever the model changes, and
     * ignores a missing field.
     */
    public static class NameBinder extends SourceMergeLiveData<String> {
        private final TaskFolderDeleteViewModel viewModel;

        NameBinder(TaskFolderDeleteViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.nameData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.nameBinder.setValue(fieldValue.getValue());
            }
        }
    }
}
