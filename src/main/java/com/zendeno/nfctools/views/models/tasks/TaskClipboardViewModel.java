/*
 * Backs an edit screen for a copy-into-clipboard task holding one "field1" string. The inherited
 * result model is mapped to its "field1" entry, and a forwarder copies that entry into the holder
 * the UI edits. save() turns a non-empty value into a FilamentModel and updates or adds it through
 * the repository. Cancel, a successful save and a request to open a variable picker are all posted
 * on one close event.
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

public class TaskClipboardViewModel extends BaseViewModel {
    // PROPERTIES

    public static final int taskType = TaskType.TASK_MISC_COPYINTO_CLIPBOARD.id;
    // COMMUNICATION

    private final WritableLiveData errorEvent;
    /**
     * Carries CloseAction values wrapped in OneShot, including OPEN_VAR_PICKER, which asks the UI
     * for a picker rather than closing.
     */
    private final WritableLiveData closeEvent;

    // UI FIELDS HOLDER

    private LiveData parsedTask;
    private SourceMergeLiveData fieldHolder;

    public TaskClipboardViewModel(ProfileRepository profileRepository) {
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
        this.fieldHolder = new TaskClipboardViewModel.FieldForwarder(this);
    }


    public void cancel() {
        closeEvent.setValue(new OneShot(TaskClipboardViewModel.CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public WritableLiveData getFieldHolder() {
        return fieldHolder;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public void openVarPicker() {
        closeEvent.setValue(new OneShot(TaskClipboardViewModel.CloseAction.OPEN_VAR_PICKER));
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
            closeEvent.setValue(new OneShot(TaskClipboardViewModel.CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot(TaskClipboardViewModel.ErrorType.FIELD_IS_EMPTY));
        }
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    // Copies the value of the parsed field into this holder
    class FieldForwarder extends SourceMergeLiveData {
        private final TaskClipboardViewModel viewModel;

        FieldForwarder(TaskClipboardViewModel taskClipboardViewModel) {
            super();
            this.viewModel = taskClipboardViewModel;
            addSource(viewModel.parsedTask,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Null is skipped, so a null model or one without "field1" keeps the current holder value;
         * the write goes through the view model's field, which is this same forwarder once the
         * view model constructor has stored it.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) viewModel.fieldHolder.setValue(fieldValue.getValue());
        }
    }
}
