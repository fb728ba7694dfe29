/*
 * Backs an editor for a folder-create task holding a folder name in field1 and a parent path in
 * field2. The base class's model LiveData is mapped to each stored field, and two binders copy
 * those values into writable LiveData that the view edits. save() posts an error for each empty
 * input and returns if either one is empty. Otherwise it builds a FilamentModel with a key,
 * description and hash, then updates or inserts it. Picker and cancel requests reach the view only
 * as one-shot action events.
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

public class TaskFolderCreateViewModel extends BaseViewModel {
    public enum Error {
        FOLDER_NAME_IS_EMPTY,
        FOLDER_PATH_IS_EMPTY
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER
    }

    public static final int taskType = TaskType.TASK_FOLDER_CREATE.value;

    /**
     * Mind the field order: the path is stored in field2 and the name in field1, matching the
     * addField calls in save().
     */
    private static TaskField pathField(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }

    private static TaskField nameField(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    public LiveData<TaskField> nameData;
    public LiveData<TaskField> pathData;

    public SourceMergeLiveData<String> nameBinder;
    public SourceMergeLiveData<String> pathBinder;

    public WritableLiveData<OneShot<Error>> errorEvents;
    public WritableLiveData<OneShot<Action>> actionEvents;

    public TaskFolderCreateViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        // These mappings must be built before the binders, whose constructors subscribe to them.
        nameData = LiveDataTransformationsKt.map(result, TaskFolderCreateViewModel::nameField);
        pathData = LiveDataTransformationsKt.map(result, TaskFolderCreateViewModel::pathField);

        nameBinder = new NameBinder(this);
        pathBinder = new PathBinder(this);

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

    public WritableLiveData<String> getPathInput() {
        return pathBinder;
    }

    public void pickFile() {
        actionEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void pickVariable() {
        actionEvents.setValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }

    public void save() {
        // Get values
        String nameValue = "";
        String pathValue = "";

        // Null binder values are treated as empty strings.
        if (nameBinder.getValue() != null) {
            nameValue = nameBinder.getValue();
        }

        if (pathBinder.getValue() != null) {
            pathValue = pathBinder.getValue();
        }

        // Validate data
        if (nameValue.isEmpty()) {
            // Both checks run before the method returns, so with both inputs empty the view
            // receives two events, the name error first.
            errorEvents.setValue(new OneShot<>(Error.FOLDER_NAME_IS_EMPTY));
        }

        if (pathValue.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.FOLDER_PATH_IS_EMPTY));
        }

        // Returning here means nothing is written and no close action is posted.
        if (nameValue.isEmpty() || pathValue.isEmpty()) {
            return;
        }

        // Create key
        String key = new StringBuilder()
                .append(nameValue)
                .append("|")
                .append(pathValue)
                .toString();

        // Create description
        String description = new StringBuilder()
                .append(pathValue)
                .append("/")
                .append(nameValue)
                .toString();

        // Create model
        FilamentModel model = new FilamentModel(taskType);

        model.addField(new FieldValue("field1", nameValue));
        model.addField(new FieldValue("field2", pathValue));
        // For name "Docs" and path "/sdcard", the key is "Docs|/sdcard" and the description is
        // "/sdcard/Docs". The hash derives from the task type and the key.
        model.setDescription(description);
        model.setKey(key);
        model.setHash(taskRepository.computeHash(taskType, key));

        // Save model
        if (getText() != null) {
            // An existing id from getText() makes this an update in place; without one, a random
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
     * Writes the stored name into itself whenever the loaded model changes; a null field leaves
     * the current value untouched.
     */
    public static class NameBinder extends SourceMergeLiveData<String> {
        private final TaskFolderCreateViewModel viewModel;

        NameBinder(TaskFolderCreateViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.nameData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.nameBinder.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same as NameBinder, fed from pathData.
     */
    public static class PathBinder extends SourceMergeLiveData<String> {
        private final TaskFolderCreateViewModel viewModel;

        PathBinder(TaskFolderCreateViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.pathData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.pathBinder.setValue(fieldValue.getValue());
            }
        }
    }
}
