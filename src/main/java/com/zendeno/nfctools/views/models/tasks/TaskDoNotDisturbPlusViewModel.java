/*
 * Backs the screen that edits a do-not-disturb-plus task. valueField holds the value and noteText
 * its describing text, which the view must pass through setNoteText before saving. When a task
 * loads, its field1 is mirrored into valueField. onSave requires both to be non-empty. It stores
 * the value as field1 and as value, the note as description, and details looked up from the
 * repository by task id and value. It then updates the task under getText() or adds one with a
 * random id; failure posts UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.EditableLiveData;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskDoNotDisturbPlusViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_SOUND_DO_NOT_DISTURB_PLUS.id;

    /**
     * Yields field1 of the loaded task, or null when none is loaded.
     */
    private LiveData configLiveData = LiveDataTransformationsKt.map(result, entity -> {
        if ( entity != null) return entity.getField("field1");
        return null;
    });
    /**
     * Must stay below configLiveData, because field initializers run in textual order and the
     * mirror's constructor reads configLiveData.
     */
    private SourceMergeLiveData<String> valueField = new FieldMirror(this);
    /**
     * Starts empty, so a save fails until setNoteText supplies non-empty text.
     */
    private String noteText = "";

    private EditableLiveData<OneShot<Action>> navigationEvent = new EditableLiveData<>();
    private EditableLiveData<OneShot<Error>> errorEvent = new EditableLiveData<>();

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }
    public enum Error {
        UNKNOWN
    }

    public TaskDoNotDisturbPlusViewModel(ProfileRepository repository) {
        super(repository);

    }

    public void onCancel() {
        navigationEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public LiveData<OneShot<Action>> getNavigationEvent() {
        return navigationEvent;
    }

    public EditableLiveData<String> getValueField() {
        return valueField;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return errorEvent;
    }

    public void onSave() {
        String newValueField = "";
        if (valueField.getValue() != null) {
            newValueField = valueField.getValue();
        }
        // A null valueField counts as empty. For example, a value with no note set posts UNKNOWN
        // and saves nothing.
        if ((!newValueField.isEmpty()) && (!noteText.isEmpty())) {
            FilamentModel tmpFilamentModel = new FilamentModel(taskId);
            tmpFilamentModel.addField(new FieldValue("field1", newValueField));
            tmpFilamentModel.setDescription(noteText);
            tmpFilamentModel.setValue(newValueField);
            tmpFilamentModel.setDetails(repository.getDetails(taskId, newValueField));

            // A non-null getText() keeps that id and updates the existing task; null gets a random
            // id and adds a new task.
            if (this.getText() != null) {
                tmpFilamentModel.setId(this.getText());
                repository.updateTask(this.getText(), tmpFilamentModel);
            } else {
                tmpFilamentModel.setId(IdGenerator.randomUuid());
                repository.addTask(tmpFilamentModel);
            }
            navigationEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot<>(Error.UNKNOWN));
        }
    }

    // Copies the stored field value into the editable field.
    private static class FieldMirror extends SourceMergeLiveData<String> {
        private final TaskDoNotDisturbPlusViewModel owner;

        FieldMirror(TaskDoNotDisturbPlusViewModel owner) {
            this.owner = owner;
            addSource(owner.configLiveData, option -> { mirrorValue((FieldValue) option); });
        }

        /**
         * A null option leaves the field unchanged, so nothing typed is cleared when no task is
         * loaded.
         */
        private void mirrorValue(FieldValue option) {
            if (option != null) {
                owner.valueField.setValue(option.getValue());
            }
        }
    }
}
