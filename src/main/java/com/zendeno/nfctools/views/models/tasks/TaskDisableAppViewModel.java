/*
 * Backs the screen that edits a task naming one app package to disable. When a task is loaded, its
 * field1 is mapped out of the inherited result data and mirrored into packageNameField. The view
 * either edits that field directly or fills it through setPackageFromUrl from a store link. onSave
 * turns a non-empty field into a FilamentModel, then updates the task under getText() or adds it
 * under a fresh id, and posts SAVE_AND_CLOSE. An empty field posts FIELD_IS_EMPTY instead and
 * saves nothing.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.EditableLiveData;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskDisableAppViewModel extends BaseViewModel {
    public static final int taskId = TaskType.TASK_DISABLE_APP.id;

    /**
     * Yields field1 of the loaded task, or null when none is loaded. It reads the inherited
     * result, which the superclass constructor has already set before this initializer runs.
     */
    private LiveData configLiveData = LiveDataTransformationsKt.map(result, entity -> {
        if ( entity != null) return entity.getField("field1");
        return null;
    });

    /**
     * Must stay declared below configLiveData: field initializers run in textual order, and the
     * mirror's constructor reads configLiveData.
     */
    private SourceMergeLiveData<String> packageNameField = new FieldMirror(this);

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }


    public TaskDisableAppViewModel(ProfileRepository repository) {
        super(repository);

    }

    private EditableLiveData<OneShot<Action>> navigationEvent = new EditableLiveData<>();
    public LiveData<OneShot<Action>> getNavigationEvent() {
        return navigationEvent;
    }

    private EditableLiveData<OneShot<Error>> fieldEmptyEvent = new EditableLiveData<>();
    public LiveData<OneShot<Error>> getFieldEmptyEvent() {
        return fieldEmptyEvent;
    }

    public EditableLiveData<String> getPackageNameField() {
        return packageNameField;
    }

    public void openAppPicker() {
        navigationEvent.setValue(new OneShot<>(Action.OPEN_APP_PICKER));
    }

    /**
     * Ignores null input and any text without the store host. The field is set only when the id
     * query parameter yields a non-null value, so a link without it leaves the field unchanged.
     */
    public void setPackageFromUrl(String url) {
        if ((url != null) && (url.contains("play.google.com"))) {
            String appId = ByteUtils.getQueryParameter2(url, "id");
            if (appId != null) {
                packageNameField.setValue(appId);
            }

        }
    }

    public void onCancel() {
        navigationEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * A null field counts as empty, so nothing is saved and only FIELD_IS_EMPTY is posted.
     */
    public void onSave() {
        String newValuePackageName = "";
        if (packageNameField.getValue() != null) {
            newValuePackageName = packageNameField.getValue();
        }
        if (!newValuePackageName.isEmpty()) {
            // The package name serves alike as the field1 value, the description and the value,
            // and it also keys the repository details lookup.
            FilamentModel tmpFilamentModel = new FilamentModel(taskId);
            tmpFilamentModel.addField(new FieldValue("field1", newValuePackageName));
            tmpFilamentModel.setDescription(newValuePackageName);
            tmpFilamentModel.setValue(newValuePackageName);
            tmpFilamentModel.setDetails(repository.getDetails(taskId, newValuePackageName));

            // A non-null getText() means an existing task is being edited, so the model keeps that
            // id and is updated in place. Otherwise it gets a new random id and is added.
            if (this.getText() != null) {
                tmpFilamentModel.setId(this.getText());
                repository.updateTask(this.getText(), tmpFilamentModel);
            }  else {
                tmpFilamentModel.setId(IdGenerator.randomUuid());
                repository.addTask(tmpFilamentModel);
            }
            navigationEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            fieldEmptyEvent.setValue(new OneShot<>(Error.FIELD_IS_EMPTY));
        }
    }

    // Copies the stored field value into the editable field.
    private static class FieldMirror extends SourceMergeLiveData<String> {
        private final TaskDisableAppViewModel owner;

        FieldMirror(TaskDisableAppViewModel owner) {
            this.owner = owner;
            addSource(owner.configLiveData, option -> { mirrorValue((FieldValue) option); });
        }

        /**
         * A null option, as when no task is loaded, leaves the field as it is rather than clearing
         * what was typed.
         */
        private void mirrorValue(FieldValue option) {
            if (option != null) {
                owner.packageNameField.setValue(option.getValue());
            }
        }
    }

}
