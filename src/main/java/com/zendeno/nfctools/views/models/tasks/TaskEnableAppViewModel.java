/*
 * Backs the screen that edits an enable-app task holding one app name. field1 of the loaded model
 * flows through appSource into the AppFieldObserver kept as appField, and the picker or a received
 * store link can replace that name. onSave checks the name, builds and stores the task model, and
 * like the other handlers reports the outcome as a one-shot navigation or error event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskEnableAppViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_ENABLE_APP.id;

    private static FieldValue toAppField(FilamentModel filamentModel) {
        if (filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    }

    /**
     * Declared before appField because AppFieldObserver reads it in its constructor, and
     * initializers run in order.
     */
    public LiveData<FieldValue> appSource = LiveDataTransformationsKt.map(result, TaskEnableAppViewModel::toAppField);

    public SourceMergeLiveData appField = new AppFieldObserver(this);
    public SettableLiveData<OneShot<EnableAppError>> errorEvents = new SettableLiveData<>();
    public SettableLiveData<OneShot<EnableAppAction>> navigationEvents = new SettableLiveData<>();


    public TaskEnableAppViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Accessors used by the field observer.
    public static LiveData<FieldValue> getAppSource(TaskEnableAppViewModel model) {
        return model.appSource;
    }

    public static SourceMergeLiveData getAppFieldOf(TaskEnableAppViewModel model) {
        return model.appField;
    }

    public LiveData<OneShot<EnableAppAction>> getNavigationEvents() {
        return navigationEvents;
    }

    public LiveData<OneShot<EnableAppError>> getErrorEvents() {
        return errorEvents;
    }

    public SettableLiveData<String> getAppField() {
        return appField;
    }

    public void onAppPickClick() {
        navigationEvents.setValue(new OneShot<>(EnableAppAction.OPEN_APP_PICKER));
    }

    public void onCancel() {
        navigationEvents.setValue(new OneShot<>(EnableAppAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // A null value counts as empty, so a blank field posts FIELD_IS_EMPTY and nothing is
        // stored.
        String appName = appField.getValue() != null ? (String) appField.getValue() : "";

        if (appName.isEmpty()) {
            errorEvents.setValue(new OneShot<>(EnableAppError.FIELD_IS_EMPTY));
            return;
        }

        // The task has one field, so the same app name serves as field1, description, value and
        // the source of the key.
        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", appName));
        filamentModel.setDescription(appName);
        filamentModel.setValue(appName);
        filamentModel.setKey(repository.buildKey(taskType, appName));

        // A non-null getText() is the id of the task being edited, which is updated; otherwise a
        // random UUID id is assigned and the task saved as new.
        if (getText() != null) {
            filamentModel.setId(getText());
            repository.update(getText(), filamentModel);
        } else {
            filamentModel.setId(DigestUtils.randomUuid());
            repository.save(filamentModel);
        }

        navigationEvents.setValue(new OneShot<>(EnableAppAction.SAVE_AND_CLOSE));
    }

    // Takes the package name from the "id" parameter of a Play Store link.
    public void onUrlReceived(String url) {
        // A null URL, or one without the store host, is ignored and the field keeps its value.
        if (url == null || !url.contains("play.google.com")) {
            return;
        }

        String packageName = ByteUtils.getQueryParameter2(url, "id");
        // Without an id parameter the current app name is left unchanged.
        if (packageName != null) {
            appField.setValue(packageName);
        }
    }

    public enum EnableAppAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_APP_PICKER
    }

    public enum EnableAppError {
        FIELD_IS_EMPTY
    }
}
