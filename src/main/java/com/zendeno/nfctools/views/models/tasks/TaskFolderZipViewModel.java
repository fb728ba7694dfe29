/*
 * Backs the editing of a folder zip task. Mapped LiveData fields read the source path, zip name
 * and destination path from the inherited result filament, and observer inputs copy them in for
 * editing. saveZip posts a ValidationError for each empty input and returns early if any is empty.
 * Otherwise it stores a FilamentModel through taskRepository and posts SAVE_AND_CLOSE. The picker
 * methods and cancel only post navigation events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskFolderZipViewModel extends BaseViewModel {
    /**
     * This id is stamped on every saved filament and passed together with the config key to
     * getTaskInfo.
     */
    public static final int taskTypeId = TaskType.TASK_FOLDER_ZIP.value;
    /**
     * These must stay above the input fields, because Java runs field initializers in order and
     * each observer constructor reads its data field. A null filament maps to null.
     */
    public LiveData sourcePathData = LiveDataTransformationsKt.map(result, filament -> getSourcePathField((FilamentModel) filament));
    public LiveData zipNameData = LiveDataTransformationsKt.map(result, filament -> getZipNameField((FilamentModel) filament));
    public LiveData destinationPathData = LiveDataTransformationsKt.map(result, filament -> getDestinationPathField((FilamentModel) filament));
    public SourceMergeLiveData sourcePathInput = new TaskFolderZipViewModel$SourcePathObserver(this);
    public SourceMergeLiveData zipNameInput = new TaskFolderZipViewModel$ZipNameObserver(this);
    public SourceMergeLiveData destinationPathInput = new TaskFolderZipViewModel$DestinationPathObserver(this);
    public MutableLiveData<OneShot<ValidationError>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<NavigationEvent>> navigationEvents = new MutableLiveData<>();

    public TaskFolderZipViewModel(ProfileRepository repository) {
        super(repository);
    }

    private static FieldValue getSourcePathField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    }

    /**
     * Here the destination is field3 and the zip name is field2, matching what saveZip writes.
     */
    private static FieldValue getDestinationPathField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field3");
        }
        return null;
    }

    private static FieldValue getZipNameField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field2");
        }
        return null;
    }

    public enum ValidationError {
        ZIP_NAME_IS_EMPTY,
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY,
    }

    public enum NavigationEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION,
        OPEN_VAR_PICKER,
    }

    public MutableLiveData<String> getSourcePathInput() {
        return sourcePathInput;
    }

    /**
     * These return the same observer objects that saveZip reads, so the view's edits here are what
     * gets saved.
     */
    public MutableLiveData<String> getZipNameInput() {
        return zipNameInput;
    }

    public MutableLiveData<String> getDestinationPathInput() {
        return destinationPathInput;
    }

    public static LiveData getSourcePathData(TaskFolderZipViewModel vm) {
        return vm.sourcePathData;
    }

    public static LiveData getZipNameData(TaskFolderZipViewModel vm) {
        return vm.zipNameData;
    }

    public static LiveData getDestinationPathData(TaskFolderZipViewModel vm) {
        return vm.destinationPathData;
    }

    public static SourceMergeLiveData getSourcePathInputOf(TaskFolderZipViewModel vm) {
        return vm.sourcePathInput;
    }

    public static SourceMergeLiveData getZipNameInputOf(TaskFolderZipViewModel vm) {
        return vm.zipNameInput;
    }

    public static SourceMergeLiveData getDestinationPathInputOf(TaskFolderZipViewModel vm) {
        return vm.destinationPathInput;
    }

    public void openSourcePicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_FILE_PICKER_FOR_SOURCE));
    }

    public void openDestinationPicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_FILE_PICKER_FOR_DESTINATION));
    }

    /**
     * OPEN_VAR_PICKER appears only in this view model. The method only posts that event.
     */
    public void openVarPicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_VAR_PICKER));
    }

    public void saveZip() {
        // The empty defaults make a null input count as empty.
        String zipName = "";
        String srcPath = "";
        String dstPath = "";

        if (zipNameInput.getValue() != null) {
            zipName = (String) zipNameInput.getValue();
        }

        if (sourcePathInput.getValue() != null) {
            srcPath = (String) sourcePathInput.getValue();
        }

        if (destinationPathInput.getValue() != null) {
            dstPath = (String) destinationPathInput.getValue();
        }

        // Each failing check posts its own error without returning, so one call can post up to
        // three errors, zip name first.
        if (zipName.isEmpty()) {
            errorEvents.setValue(new OneShot(ValidationError.ZIP_NAME_IS_EMPTY));
        }

        if (srcPath.isEmpty()) {
            errorEvents.setValue(new OneShot(ValidationError.SOURCE_IS_EMPTY));
        }

        if (dstPath.isEmpty()) {
            errorEvents.setValue(new OneShot(ValidationError.DESTINATION_IS_EMPTY));
        }

        // Repeats the same three tests. The early return skips the repository write and the
        // navigation event.
        boolean allGood = !zipName.isEmpty()
                && !srcPath.isEmpty()
                && !dstPath.isEmpty();

        if (!allGood) {
            return;
        }

        // For source "/a", zip name "b" and destination "/c", the key is "/a|b|/c". It is stored
        // as the config and used for getTaskInfo.
        String key = srcPath + "|" + zipName + "|" + dstPath;

        ResourceProvider rp = AppCore.getInstance().getResourceProvider();
        String text = rp.getString(ResourceIds8.zipfolder_force_wifi_source_folder) + " " + srcPath + "\n";
        // Joins destination and zip name with a slash and appends ".zip", so the example above
        // shows "/c/b.zip". Only the description carries the suffix.
        text += rp.getString(ResourceIds8.zipfolder_destination_folder) + " " + dstPath + "/" + zipName + ".zip";

        FilamentModel filament = new FilamentModel(taskTypeId);
        // The field order here must match the keys the get...Field helpers read, so that reopening
        // the task refills the inputs.
        filament.addField(new FieldValue("field1", srcPath));
        filament.addField(new FieldValue("field2", zipName));
        filament.addField(new FieldValue("field3", dstPath));
        filament.setDescription(text);
        filament.setConfig(key);
        filament.setTaskInfo(taskRepository.getTaskInfo(taskTypeId, key));

        // Update the edited task, or add a new one under a fresh id
        if (getText() != null) {
            // The id is set before updateTask so the stored filament carries the id it is saved
            // under.
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(DigestUtils.randomUuid());
            taskRepository.addTask(filament);
        }

        // This is posted only after the task has been stored.
        navigationEvents.setValue(new OneShot(NavigationEvent.SAVE_AND_CLOSE));
    }

    public void cancel() {
        navigationEvents.setValue(new OneShot(NavigationEvent.CANCEL_AND_CLOSE));
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public LiveData getNavigationEvents() {
        return navigationEvents;
    }
}
