/*
 * Backs the edit screen for a file-move task. The filament LiveData is mapped to three FieldValue
 * streams, and the link classes copy those values into links that the view reads and writes.
 * save() reads the links back and checks them together with the work directory. If every check
 * passes, it builds a FilamentModel and adds or updates it in the task repository. Validation
 * failures and navigation requests go out as OneShot values on errorEvents and actionEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskFileMoveViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_FILE_MOVE.id;

    public enum MoveViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION
    }

    /**
     * Each mapping yields null while no filament is loaded, and otherwise what getField returns
     * for its key. field1 holds the source, field2 the destination and field3 the extra value,
     * which are the same keys save() writes back.
     */
    public LiveData<FieldValue> sourceField = LiveDataTransformationsKt.map(this.filamentLiveData, filament -> {
        if(filament != null) {
            return ((FilamentModel) filament).getField("field1");
        }
        return null;
    });
    public LiveData<FieldValue> destinationField = LiveDataTransformationsKt.map(this.filamentLiveData, filament -> {
        if(filament != null) {
            return ((FilamentModel) filament).getField("field2");
        }
        return null;
    });
    public LiveData<FieldValue> extraField = LiveDataTransformationsKt.map(this.filamentLiveData, filament -> {
        if(filament != null) {
            return ((FilamentModel) filament).getField("field3");
        }
        return null;
    });

    /**
     * The links are declared after the field mappings because each link's constructor fetches its
     * field through a static accessor. If a link came first, that accessor would return a field
     * that is still null, since initializers run in textual order.
     */
    public VersionedLiveData sourceLink = new TaskFileMoveViewModel$SourceLink(this);

    public VersionedLiveData destinationLink = new TaskFileMoveViewModel$DestinationLink(this);

    public VersionedLiveData extraLink = new TaskFileMoveViewModel$ExtraLink(this);

    /**
     * Not stored as a filament field and not part of the reference string; it only appears in the
     * description. save() still rejects an empty value, so setWorkDirectory must be called before
     * a save can succeed.
     */
    public String workDirectory = "";

    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData actionEvents = new VersionedLiveData();

    public enum MoveValidationError {
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY,
        UNKNOWN
    }

    public TaskFileMoveViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    // Accessors used by the linked source classes.
    public static VersionedLiveData destinationLinkOf(TaskFileMoveViewModel model) { return model.destinationLink; }

    public static LiveData getSourceField(TaskFileMoveViewModel model) { return model.sourceField; }

    public static LiveData getDestinationField(TaskFileMoveViewModel model) { return model.destinationField; }

    public static LiveData getExtraField(TaskFileMoveViewModel model) { return model.extraField; }

    public static VersionedLiveData extraLinkOf(TaskFileMoveViewModel model) { return model.extraLink; }

    public static VersionedLiveData sourceLinkOf(TaskFileMoveViewModel model) { return model.sourceLink; }

    public LiveData getErrorEvents() { return errorEvents; }

    public LiveData getActionEvents() { return actionEvents; }

    public VersionedLiveData getSourceLink() { return sourceLink; }

    public VersionedLiveData getDestinationLink() { return destinationLink; }

    public VersionedLiveData getExtraLink() { return extraLink; }

    public void setWorkDirectory(String directory) { workDirectory = directory; }

    public void save() {
        // A link that was never set counts as an empty string rather than null, so the isEmpty
        // checks below cannot throw.
        String source = sourceLink.getValue() != null ? (String) sourceLink.getValue() : "";
        String destination = destinationLink.getValue() != null ? (String) destinationLink.getValue() : "";
        String extra = extraLink.getValue() != null ? (String) extraLink.getValue() : "";

        // The checks run independently, so one call can post up to three errors, in the order
        // source, destination, then UNKNOWN for a missing extra value or work directory.
        boolean isValidated = true;

        if (source.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot(MoveValidationError.SOURCE_IS_EMPTY));
        }

        if (destination.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot(MoveValidationError.DESTINATION_IS_EMPTY));
        }

        if (extra.isEmpty() || workDirectory.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot(MoveValidationError.UNKNOWN));
        }

        if (isValidated) {
            // With source a, destination b and extra c, the reference string is a|b|c. It becomes
            // the filament's value and, together with taskType, the input to the repository key.
            String refString = new StringBuilder(source).append("|").append(destination).append("|").append(extra).toString();

            ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
            // The description puts each localized label and its value on a separate line. The
            // extra value is left out, and the work directory is shown in its place.
            String filamentText = resProvider.getString(ResourceIds8.sourceLabel) + " " + source + "\n";
            filamentText += resProvider.getString(ResourceIds8.destinationLabel) + " " + destination + "\n";
            filamentText += resProvider.getString(ResourceIds8.workDirectoryLabel) + " " + workDirectory;

            FilamentModel filament = new FilamentModel(taskType);

            filament.addField(new FieldValue("field1", source));
            filament.addField(new FieldValue("field2", destination));
            filament.addField(new FieldValue("field3", extra));
            filament.setDescription(filamentText);
            filament.setValue(refString);
            filament.setKey(taskRepository.buildKey(taskType, refString));

            // A non-null getText() is reused as the id, and the stored task is updated under it.
            // Otherwise a random UUID becomes the id and the task is added as new.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            // Posted only after the repository call has returned.
            actionEvents.setValue(new OneShot(MoveViewAction.SAVE_AND_CLOSE));
        }
    }

    /**
     * These methods only post an action; closing the screen and opening pickers are left to
     * whoever observes actionEvents.
     */
    public void cancel() { actionEvents.setValue(new OneShot(MoveViewAction.CANCEL_AND_CLOSE)); }

    public void openSourcePicker() { actionEvents.setValue(new OneShot(MoveViewAction.OPEN_FILE_PICKER_FOR_SOURCE)); }

    public void openDestinationPicker() { actionEvents.setValue(new OneShot(MoveViewAction.OPEN_FILE_PICKER_FOR_DESTINATION)); }

}
