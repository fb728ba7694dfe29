/*
 * Backs an edit screen for a change-wallpaper task whose only input is one "field1" string. The
 * inherited result model is mapped to its "field1" entry, and a forwarder copies that entry into
 * the holder the UI edits. save() turns a non-empty holder value into a FilamentModel and updates
 * or adds it through the repository. Cancel, a successful save and a request to open the file
 * picker all travel on the same close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.FilamentModel;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.WritableLiveData;

public class TaskChangeWallpaperViewModel extends BaseViewModel {
    // PROPERTIES

    public static final int taskType = TaskType.TASK_SCREEN_CHANGE_WALLPAPER.id;
    // COMMUNICATION

    private final WritableLiveData errorEvent;
    /**
     * Carries CloseAction values wrapped in OneShot, including OPEN_FILE_PICKER, so observers must
     * check the action and not treat every event as a close.
     */
    private final WritableLiveData closeEvent;
    // UI FIELDS

    private LiveData parsedTask;
    private SourceMergeLiveData fieldHolder;

    public TaskChangeWallpaperViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        this.closeEvent = new WritableLiveData();
        this.errorEvent = new WritableLiveData();

        // Yields the "field1" FieldValue of each model the inherited result emits, or null when
        // that model is null.
        this.parsedTask = LiveDataTransformationsKt.map(result, (FilamentModel profileModel) -> {
            if (profileModel!=null){
                return profileModel.getField("field1");
            }else {
                return null;
            }
        });

        // Built after parsedTask because the forwarder subscribes to parsedTask in its own
        // constructor.
        this.fieldHolder = new TaskChangeWallpaperViewModel.FieldForwarder(this);
    }


    public void cancel() {
        closeEvent.setValue(new OneShot(TaskChangeWallpaperViewModel.CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public WritableLiveData getFieldHolder() {
        return fieldHolder;
    }

    /**
     * Reuses the close channel to ask the UI to open a file picker; the view model is not closed
     * by this call.
     */
    public void openFilePicker() {
        closeEvent.setValue(new OneShot(TaskChangeWallpaperViewModel.CloseAction.OPEN_FILE_PICKER));
    }

    public void save() {
        // A null holder value reads as an empty string, which takes the FIELD_IS_EMPTY branch.
        final String field1 = (fieldHolder.getValue() != null) ? (String) fieldHolder.getValue() : "";

        if (!field1.isEmpty()) {
            final FilamentModel profileModel = new FilamentModel(taskType);
            profileModel.addField(new FieldValue("field1", field1));
            // The field value itself serves as title, stored value and description input.
            profileModel.setTitle(field1);
            profileModel.setValue(field1);
            profileModel.setDescription(repository.buildDescription(taskType, field1));
            // A non-null getText() keeps that id and updates the existing task; otherwise a fresh
            // random UUID id adds a new task.
            if (getText() != null) {
                profileModel.setId(getText());
                repository.updateTask(getText(), profileModel);
            } else {
                profileModel.setId(DigestUtils.randomUuid());
                repository.addTask(profileModel);
            }
            closeEvent.setValue(new OneShot(TaskChangeWallpaperViewModel.CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot(TaskChangeWallpaperViewModel.ErrorType.FIELD_IS_EMPTY));
        }
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER
    }

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    // Copies the value of the parsed field into this holder
    class FieldForwarder extends SourceMergeLiveData {
        private final TaskChangeWallpaperViewModel viewModel;

        FieldForwarder(TaskChangeWallpaperViewModel taskChangeWallpaperViewModel) {
            super();
            this.viewModel = taskChangeWallpaperViewModel;
            addSource(viewModel.parsedTask,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Null is skipped, so a null model or one without "field1" leaves the current holder
         * value; the write goes through the view model's field, which is this same forwarder once
         * the view model constructor has stored it.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) viewModel.fieldHolder.setValue(fieldValue.getValue());
        }
    }
}
