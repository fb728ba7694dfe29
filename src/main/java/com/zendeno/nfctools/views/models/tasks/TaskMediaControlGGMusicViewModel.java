/*
 * Backs a media-control task screen that stores one value and a display label. The value is
 * mirrored from the saved field1 into inputText, and the label is set from outside through
 * setLabel or setTaskName. save needs both to be non-empty, then stores the value as field1 and
 * task value and the label as title; otherwise it raises UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.VersionedLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;

public class TaskMediaControlGGMusicViewModel extends BaseViewModel {

    public enum ErrorType {
        UNKNOWN
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public final static int TASK_ID = TaskType.TASK_SOUND_MEDIA_CONTROL_GG_MUSIC.id;

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();
    /**
     * This class never fills the label from the saved task. It stays empty until setLabel is
     * called, so save fails until then.
     */
    public String label = "";

    public LiveData<FieldValue> fieldValue = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field1");
        }
        return null;
    });

    /**
     * Declared after fieldValue, which the input source reads during construction.
     */
    public VersionedLiveData<String> inputText = new TaskMediaControlGGMusicInputSource(this);

    public static LiveData<FieldValue> fieldValueOf(TaskMediaControlGGMusicViewModel viewModel) {
        return viewModel.fieldValue;
    }

    public static VersionedLiveData<String> inputTextOf(TaskMediaControlGGMusicViewModel viewModel) {
        return viewModel.inputText;
    }

    public TaskMediaControlGGMusicViewModel(ProfileRepository repository) {
        super(repository);
    }

    public VersionedLiveData<String> getInputText() {
        return inputText;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<Action>> getCloseEvent() {
        return closeEvent;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void setLabel(String value) {
        label = value;
    }

    public void save() {

        String text = inputText.getValue() != null ? inputText.getValue() : "";

        // An empty value and an empty label raise the same UNKNOWN error, so the view cannot tell
        // which one is missing.
        if (!text.isEmpty() && !label.isEmpty()) {

            FilamentModel task = new FilamentModel(TASK_ID);
            task.addField(new FieldValue("field1", text));
            task.setTitle(label);
            task.setValue(text);
            // The id depends only on the value; the label does not enter it.
            task.setId(repository.buildId(TASK_ID, text));

            // A non-null getText() keeps that uuid and updates the record; otherwise a random uuid
            // is set and the task is saved as new.
            if (getText() != null) {
                task.setUuid(getText());
                repository.updateTask(getText(), task);
            } else {
                task.setUuid(DigestUtils.randomUuid());
                repository.saveTask(task);
            }

            closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }

    }

    public VersionedLiveData<String> getFieldValue() {
        return inputText;
    }

    public void setTaskName(String value) {
        setLabel(value);
    }
}
