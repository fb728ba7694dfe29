/*
 * Backs the screenshot task editor. fileNameField and folderPathField read field1 and field2 from
 * the loaded filmaentModel, and FileNameRelay and FolderPathRelay copy each non-null FieldValue
 * into fileNameInput and folderPathInput, which the view edits. save() checks those inputs and
 * reports each empty one on errors. When both are filled, it builds a FilamentModel, updates the
 * task under getText() or adds a new one, then posts SAVE_AND_CLOSE on actions. The picker and
 * cancel methods only post one-shot actions for the view to handle.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskScreenshotViewModel extends BaseViewModel {

    /**
     * Type code used both for the FilamentModel built in save() and as the first argument to
     * generateTaskId.
     */
    public static final int taskType = TaskType.TASK_SCREENSHOT.value;
    public TaskScreenshotViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Initialisation order matters: the relays observe the field LiveData declared above them.
    public LiveData fileNameField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        // With no model loaded the mapped value is null, and the relay then skips the update, so
        // the input keeps whatever text it already holds.
        if (model != null) {
            return ((FilamentModel)model).getField("field1");
        } else {
            return null;
        }
    });
    public LiveData folderPathField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field2");
        } else {
            return null;
        }
    });
    public SourceMergeLiveData fileNameInput = new FileNameRelay(this);
    public SourceMergeLiveData folderPathInput = new FolderPathRelay(this);
    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData actions = new VersionedLiveData();

    public LiveData getActions() {
        return actions;
    }

    public LiveData getErrors() {
        return errors;
    }

    public VersionedLiveData getFileNameInput() {
        return fileNameInput;
    }

    public VersionedLiveData getFolderPathInput() {
        return folderPathInput;
    }

    public void openFilePicker() {
        actions.setValue(new OneShot(ScreenshotAction.OPEN_FILE_PICKER));
    }

    public void openVarPicker() {
        actions.setValue(new OneShot(ScreenshotAction.OPEN_VAR_PICKER));
    }

    public void save() {

        // A null input counts as an empty string, so a field the user never touched fails
        // validation instead of throwing; save() assumes the inputs hold Strings, as the casts
        // require.
        String fileName = "";
        if (fileNameInput.getValue() != null) {
            fileName = (String) fileNameInput.getValue();
        }
        String folderPath = "";
        if (folderPathInput.getValue() != null) {
            folderPath = (String) folderPathInput.getValue();
        }

        if (fileName.isEmpty()) {
            errors.setValue(new OneShot(ScreenshotError.FILE_NAME_IS_EMPTY));
        }
        // The two checks run independently, so with both inputs empty two errors are set in turn
        // and FOLDER_PATH_IS_EMPTY is left as the current value.
        if (folderPath.isEmpty()) {
            errors.setValue(new OneShot(ScreenshotError.FOLDER_PATH_IS_EMPTY));
        }

        if (!fileName.isEmpty() &&
                !folderPath.isEmpty()
        ) {

            ResourceProvider strings = AppCore.getInstance().getResourceProvider();
            // The title is the folder, a slash, the file name, then a suffix string from
            // resources; folder /sdcard/Pictures and name shot give /sdcard/Pictures/shot followed
            // by that suffix. The same string serves as name, value and generateTaskId input.
            final String newTitle = folderPath+"/"+fileName+strings.getString(ResourceIds8.screenshot_file_suffix);
            FilamentModel taskData = new FilamentModel(taskType);
            taskData.addField(new FieldValue("field1", fileName));
            taskData.addField(new FieldValue("field2", folderPath));
            taskData.setName(newTitle);
            taskData.setValue(newTitle);
            taskData.setId(repository.generateTaskId(taskType, newTitle));
            // A non-null getText() marks an existing task, which keeps that uuid and is updated in
            // place; otherwise a fresh random uuid is set before the task is added.
            if (getText() != null) {
                taskData.setUuid(getText());
                repository.updateTask(getText(), taskData);
            } else {
                taskData.setUuid(IdGenerator.randomUuid());
                repository.addTask(taskData);
            }
            actions.setValue(new OneShot(ScreenshotAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actions.setValue(new OneShot(ScreenshotAction.CANCEL_AND_CLOSE));
    }

    public static enum ScreenshotAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER
    }

    public static enum ScreenshotError {
        FILE_NAME_IS_EMPTY,
        FOLDER_PATH_IS_EMPTY;
    }
}
