/*
 * Backs the screen for a root-mode app-kill task whose only data is a package name. The saved
 * field1 is mirrored into inputText, which the user can edit, fill through an app picker, or fill
 * from a store URL. save stores the name as field1, title and value of one task and sends
 * SAVE_AND_CLOSE, or FIELD_IS_EMPTY when nothing was entered.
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

public class TaskKillAppRootViewModel extends BaseViewModel {

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public final static int TASK_ID = TaskType.TASK_MISC_KILL_APP_ROOT.id;

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    public LiveData<FieldValue> fieldValue = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field1");
        }
        return null;
    });

    /**
     * Declared after fieldValue, which the input source reads in its constructor.
     */
    public VersionedLiveData<String> inputText = new TaskKillAppRootInputSource(this);

    public static LiveData<FieldValue> fieldValueOf(TaskKillAppRootViewModel viewModel) {
        return viewModel.fieldValue;
    }

    public static VersionedLiveData<String> inputTextOf(TaskKillAppRootViewModel viewModel) {
        return viewModel.inputText;
    }

    public TaskKillAppRootViewModel(ProfileRepository repository) {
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

    /**
     * Also goes through closeEvent, so the observer must tell OPEN_APP_PICKER apart from the two
     * closing actions.
     */
    public void openAppPicker() {
        closeEvent.setValue(new OneShot<>(Action.OPEN_APP_PICKER));
    }

    /**
     * Acts only on strings that contain play.google.com and takes their id query parameter. Any
     * other string, or one where that lookup returns null, leaves the input unchanged.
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

        // Non-emptiness is the only check here, so any entered text is saved, whether or not it
        // names an installed package.
        if (!text.isEmpty()) {
            FilamentModel task = new FilamentModel(TASK_ID);
            task.addField(new FieldValue("field1", text));
            task.setTitle(text);
            task.setValue(text);
            task.setId(repository.buildId(TASK_ID, text));

            // getText() decides the path: update under the existing uuid, or save a new record
            // with a random uuid.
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

}
