/*
 * Backs the screen that edits a download-file task made of a request and a destination folder. Two
 * mapped streams take field1 and field2 from the loaded task, and one mirror class for each copies
 * them into requestField and folderField. openFilePicker and openVarPicker only post navigation
 * actions for the view to act on. onSave checks each field on its own and posts an error for each
 * empty one. Only when both are set does it build a FilamentModel with both fields, a two-line
 * localized description and a pipe-joined value. It then updates or adds the task and posts
 * SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.EditableLiveData;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskDownloadFileViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_DOWNLOAD_FILE.id;

    /**
     * Yields field1, the request, of the loaded task, or null when none is loaded.
     */
    private LiveData requestLiveData = LiveDataTransformationsKt.map(result, entity -> {
        if ( entity != null) return entity.getField("field1");
        return null;
    });

    /**
     * Yields field2, the folder, of the loaded task, or null when none is loaded.
     */
    private LiveData folderLiveData = LiveDataTransformationsKt.map(result, entity -> {
        if ( entity != null) return entity.getField("field2");
        return null;
    });


    /**
     * Both mirrors must stay declared after the two mapped streams: field initializers run in
     * textual order, and each mirror's constructor reads its stream.
     */
    private SourceMergeLiveData<String> requestField = new RequestFieldMirror(this);
    private SourceMergeLiveData<String> folderField = new FolderFieldMirror(this);

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER
    }

    public enum Error {
        REQUEST_IS_EMPTY,
        FOLDER_PATH_IS_EMPTY
    }


    public TaskDownloadFileViewModel(ProfileRepository repository) {
        super(repository);

    }

    private EditableLiveData<OneShot<Action>> navigationEvent = new EditableLiveData<>();
    public LiveData<OneShot<Action>> getNavigationEvent() {
        return navigationEvent;
    }

    private EditableLiveData<OneShot<Error>> errorEvent = new EditableLiveData<>();
    public LiveData<OneShot<Error>> getErrorEvent() {
        return errorEvent;
    }

    public EditableLiveData<String> getFolderField() {
        return folderField;
    }

    public EditableLiveData<String> getRequestField() {
        return requestField;
    }

    /**
     * Posts the action and changes no field.
     */
    public void openFilePicker() {
        navigationEvent.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void openVarPicker() {
        navigationEvent.setValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }

    public void onCancel() {
        navigationEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // Null fields are read as empty strings, so they fail the checks below.
        String newValueRequest = "";
        String newValueFolder = "";

        if (requestField.getValue() != null) {
            newValueRequest = requestField.getValue();
        }

        if (folderField.getValue() != null) {
            newValueFolder = folderField.getValue();
        }

        // The two checks are independent. With both fields empty, errorEvent receives
        // REQUEST_IS_EMPTY and then FOLDER_PATH_IS_EMPTY, so its last value is the folder error.
        if (newValueRequest.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.REQUEST_IS_EMPTY));
        }
        if (newValueFolder.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.FOLDER_PATH_IS_EMPTY));
        }
        if ((!newValueRequest.isEmpty()) && (!newValueFolder.isEmpty())) {
            // Example: request "r" and folder "f" give value "r|f", which also keys the repository
            // details lookup.
            String valueResume = newValueRequest+"|"+newValueFolder;
            ResourceProvider res = AppCore.getInstance().getResourceProvider();
            // The description is the localized request label, a space and the request, a newline,
            // then the localized path label, a space and the folder.
            String noteText = res.getString(ResourceIds8.request)+" "+newValueRequest+"\n";
            noteText += res.getString(ResourceIds8.path)+" "+newValueFolder;
            FilamentModel tmpFilamentModel = new FilamentModel(taskId);
            tmpFilamentModel.addField(new FieldValue("field1", newValueRequest));
            tmpFilamentModel.addField(new FieldValue("field2", newValueFolder));
            tmpFilamentModel.setDescription(noteText);
            tmpFilamentModel.setValue(valueResume);
            tmpFilamentModel.setDetails(repository.getDetails(taskId, valueResume));

            // A non-null getText() updates the existing task under that id; null assigns a random
            // id and adds the task.
            if (this.getText() != null) {
                tmpFilamentModel.setId(this.getText());
                repository.updateTask(this.getText(), tmpFilamentModel);
            }  else {
                tmpFilamentModel.setId(IdGenerator.randomUuid());
                repository.addTask(tmpFilamentModel);
            }
            // Posted only on a successful save, since it sits inside the check that both fields
            // are set.
            navigationEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    // Copies the stored request value into the editable request field.
    private static class RequestFieldMirror extends SourceMergeLiveData<String> {
        private final TaskDownloadFileViewModel owner;

        RequestFieldMirror(TaskDownloadFileViewModel owner) {
            this.owner = owner;
            addSource(owner.requestLiveData, option -> { mirrorValue((FieldValue) option); });
        }

        /**
         * A null option leaves the request field unchanged.
         */
        private void mirrorValue(FieldValue option) {
            if (option != null) {
                owner.requestField.setValue(option.getValue());
            }
        }
    }

    // Copies the stored folder value into the editable folder field.
    private static class FolderFieldMirror extends SourceMergeLiveData<String> {
        private final TaskDownloadFileViewModel owner;

        FolderFieldMirror(TaskDownloadFileViewModel owner) {
            this.owner = owner;
            addSource(owner.folderLiveData, option -> { mirrorValue((FieldValue) option); });
        }

        /**
         * A null option leaves the folder field unchanged.
         */
        private void mirrorValue(FieldValue option) {
            if (option != null) {
                owner.folderField.setValue(option.getValue());
            }
        }
    }

}
