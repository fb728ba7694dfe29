/*
 * Backs the editing of a folder move task. Three mapped LiveData fields read field1, field2 and
 * field3 from the inherited result filament, and three observer inputs copy those values in so the
 * view can edit them. saveTask reads the inputs and selectedFolder and posts a ValidationError for
 * each failed check. When all checks pass, it builds a FilamentModel, updates or adds it through
 * taskRepository, and posts SAVE_AND_CLOSE.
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

public class TaskFolderMoveViewModel extends BaseViewModel {
    /**
     * This id is stamped on every saved filament and passed together with the config key to
     * getTaskInfo.
     */
    public static final int taskTypeId = TaskType.TASK_FOLDER_MOVE.value;
    /**
     * These map the inherited result, and a null filament maps to null. They must stay declared
     * above the input fields, because Java runs field initializers in order and each observer
     * constructor reads its data field.
     */
    public LiveData sourcePathData = LiveDataTransformationsKt.map(result, filament -> getSourcePathField((FilamentModel) filament));
    public LiveData destinationPathData = LiveDataTransformationsKt.map(result, filament -> getDestinationPathField((FilamentModel) filament));
    public LiveData targetNameData = LiveDataTransformationsKt.map(result, filament -> getTargetNameField((FilamentModel) filament));
    public SourceMergeLiveData sourcePathInput = new TaskFolderMoveViewModel$SourcePathObserver(this);
    public SourceMergeLiveData destinationPathInput = new TaskFolderMoveViewModel$DestinationPathObserver(this);
    public SourceMergeLiveData targetNameInput = new TaskFolderMoveViewModel$TargetNameObserver(this);

    /**
     * It starts empty, which fails saveTask's check until setSelectedFolder is called. It appears
     * in the description under the target-name label, while field3 stores targetNameInput instead.
     */
    public String selectedFolder = "";

    public MutableLiveData<OneShot<ValidationError>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<NavigationEvent>> navigationEvents = new MutableLiveData<>();

    public TaskFolderMoveViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * Returns null for a null filament, and the observer then skips it. The key must match the one
     * saveTask writes for the source path.
     */
    private static FieldValue getSourcePathField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    }

    private static FieldValue getDestinationPathField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field2");
        }
        return null;
    }

    private static FieldValue getTargetNameField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field3");
        }
        return null;
    }

    public static SourceMergeLiveData getDestinationPathInputOf(TaskFolderMoveViewModel model) {
        return model.destinationPathInput;
    }

    public static LiveData getSourcePathData(TaskFolderMoveViewModel model) {
        return model.sourcePathData;
    }

    public static LiveData getDestinationPathData(TaskFolderMoveViewModel model) {
        return model.destinationPathData;
    }

    public static LiveData getTargetNameData(TaskFolderMoveViewModel model) {
        return model.targetNameData;
    }

    public static SourceMergeLiveData getTargetNameInputOf(TaskFolderMoveViewModel model) {
        return model.targetNameInput;
    }

    public static SourceMergeLiveData getSourcePathInputOf(TaskFolderMoveViewModel model) {
        return model.sourcePathInput;
    }

    /**
     * Pass a non-null string, because saveTask calls isEmpty on this value.
     */
    public void setSelectedFolder(String selectedFolder) {
        this.selectedFolder = selectedFolder;
    }

    public void saveTask() {
        // The empty defaults make a null input count as empty in the checks below.
        String srcPath = "";
        String dstPath = "";
        String targetName = "";

        if (sourcePathInput.getValue() != null) {
            srcPath = (String) sourcePathInput.getValue();
        }

        if (destinationPathInput.getValue() != null) {
            dstPath = (String) destinationPathInput.getValue();
        }

        if (targetNameInput.getValue() != null) {
            targetName = (String) targetNameInput.getValue();
        }

        boolean isDataValid = true;

        // The checks do not stop at the first failure, so one call can post up to three errors, in
        // the order source, destination, UNKNOWN.
        if (srcPath.isEmpty()) {
            isDataValid = false;
            errorEvents.setValue(new OneShot(ValidationError.SOURCE_IS_EMPTY));
        }

        if (dstPath.isEmpty()) {
            isDataValid = false;
            errorEvents.setValue(new OneShot(ValidationError.DESTINATION_IS_EMPTY));
        }

        // An empty target name and an empty selected folder both report UNKNOWN. For example,
        // targetName "x" with selectedFolder "" still fails.
        if (targetName.isEmpty() || selectedFolder.isEmpty()) {
            isDataValid = false;
            errorEvents.setValue(new OneShot(ValidationError.UNKNOWN));
        }

        if (isDataValid) {
            // Joins the three inputs with pipes: "/a", "/b" and "x" give "/a|/b|x". The result is
            // stored as the config and used to look up task info.
            String finalKey = srcPath + "|" + dstPath + "|" + targetName;

            ResourceProvider rp = AppCore.getInstance().getResourceProvider();
            // Builds a three-line description: the source label and path, the destination label
            // and path, then the target-name label followed by selectedFolder rather than
            // targetName.
            String finalText = rp.getString(ResourceIds8.moveFolder_SourceFolder) + " " + srcPath + "\n";
            finalText += rp.getString(ResourceIds8.moveFolder_DestinationFolder) + " " + dstPath + "\n";
            finalText += rp.getString(ResourceIds8.moveFolder_targetName) + " " + selectedFolder;

            FilamentModel filament = new FilamentModel(taskTypeId);
            // Keys field1 to field3 are the ones the get...Field helpers read, so reopening the
            // task refills the same inputs.
            filament.addField(new FieldValue("field1", srcPath));
            filament.addField(new FieldValue("field2", dstPath));
            filament.addField(new FieldValue("field3", targetName));
            filament.setDescription(finalText);
            filament.setConfig(finalKey);
            filament.setTaskInfo(taskRepository.getTaskInfo(taskTypeId, finalKey));

            // Update the edited task, or add a new one under a fresh id
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            // This is reached only after the repository call. A failed check posts errors but no
            // navigation event.
            navigationEvents.setValue(new OneShot(NavigationEvent.SAVE_AND_CLOSE));
        }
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

    public enum ValidationError {
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY,
        UNKNOWN,
    }

    public enum NavigationEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION,
    }

    /**
     * These return the same observer objects that saveTask reads, so a value the view sets here is
     * what gets saved.
     */
    public MutableLiveData<String> getSourcePathInput() {
        return sourcePathInput;
    }

    public MutableLiveData<String> getDestinationPathInput() {
        return destinationPathInput;
    }

    public MutableLiveData<String> getTargetNameInput() {
        return targetNameInput;
    }

    public void openSourcePicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_FILE_PICKER_FOR_SOURCE));
    }

    public void openDestinationPicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_FILE_PICKER_FOR_DESTINATION));
    }
}
