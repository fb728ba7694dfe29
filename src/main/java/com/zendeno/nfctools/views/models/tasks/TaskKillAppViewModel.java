/*
 * Backs the screen for an app-kill task that holds one package name. The saved field1 is mirrored
 * into inputText, which the user edits, picks through an app picker, or fills from a store URL.
 * save writes that name as field1, title and value, then sends SAVE_AND_CLOSE, or FIELD_IS_EMPTY
 * for empty input. Picker requests share closeEvent with the closing actions.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.VersionedLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;

public class TaskKillAppViewModel extends BaseViewModel {

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public final static int TASK_ID = TaskType.TASK_MISC_KILL_APP.id;

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    public LiveData<FieldValue> fieldValue = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field1");
        }
        return null;
    });

    /**
     * Must follow fieldValue, since the input source reads it while it is being constructed.
     */
    public VersionedLiveData<String> inputText = new TaskKillAppInputSource(this);

    public static LiveData<FieldValue> fieldValueOf(TaskKillAppViewModel viewModel) {
        return viewModel.fieldValue;
    }

    public static VersionedLiveData<String> inputTextOf(TaskKillAppViewModel viewModel) {
        return viewModel.inputText;
    }

    public TaskKillAppViewModel(ProfileRepository repository) {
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

    public void openAppPicker() {
        closeEvent.setValue(new OneShot<>(Action.OPEN_APP_PICKER));
    }

    /**
     * Only strings containing play.google.com are looked at, and the id query parameter becomes
     * the input. A null result or any other string changes nothing.
     */
    public void setAppFromUrl(String url) {
        if (url != null && url.contains("play.google.com")) {
            String packageName = ByteUtils.getQueryParameter2(url, "id");
            if (packageName != null) {
                inputText.setValue(packageName);
            }
        }
    }

    public void save() {

        String text = inputText.getValue() != null ? inputText.getValue() : "";

        // Only emptiness is checked; a null input counts as empty.
        if (!text.isEmpty()) {
            FilamentModel task = new FilamentModel(TASK_ID);
            task.addField(new FieldValue("field1", text));
            task.setTitle(text);
            task.setValue(text);
            task.setId(repository.buildId(TASK_ID, text));

            // With a non-null getText() the existing uuid is reused and the record updated;
            // otherwise a random uuid marks a new saved task.
            if (getText() != null) {
                task.setUuid(getText());
                repository.updateTask(getText(), task);
            } else {
                task.setUuid(DigestUtils.randomUuid());
                repository.saveTask(task);
            }

            closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
        }

    }

    /**
     * getPackageName, getNavigationEvent and selectPackage are aliases for getInputText,
     * getCloseEvent and openAppPicker.
     */
    public VersionedLiveData<String> getPackageName() {
        return inputText;
    }

    /**
     * Despite the parameter name, passes its argument to setAppFromUrl as a URL, with the same
     * play.google.com filter.
     */
    public void onPackageNameChanged(String url) {
        setAppFromUrl(url);
    }

    public LiveData<OneShot<Action>> getNavigationEvent() {
        return closeEvent;
    }

    public void selectPackage() {
        openAppPicker();
    }
}
