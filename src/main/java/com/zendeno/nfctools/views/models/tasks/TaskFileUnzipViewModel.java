/*
 * Backs the edit screen for a file-unzip task with two stored fields. The filament LiveData is
 * mapped to the field1 and field2 FieldValue streams, and the link classes copy their values into
 * the source and destination links. save() reads those links and posts a OneShot error for each
 * empty one. Only when both are filled does it write a FilamentModel to the task repository and
 * post SAVE_AND_CLOSE.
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

public class TaskFileUnzipViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_FILE_UNZIP.id;

    public enum UnzipViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION
    }

    /**
     * Both mappings give null while no filament is loaded. field1 is the source and field2 the
     * destination, matching the keys save() writes back.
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

    /**
     * Declared after the field mappings because each link's constructor fetches its field through
     * a static accessor. That accessor would return null if the mapping were not yet initialized.
     */
    public VersionedLiveData sourceLink = new TaskFileUnzipViewModel$SourceLink(this);

    public VersionedLiveData destinationLink = new TaskFileUnzipViewModel$DestinationLink(this);

    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData actionEvents = new VersionedLiveData();

    public enum UnzipValidationError {
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY
    }

    public TaskFileUnzipViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    // Accessors used by the linked source classes.
    public static VersionedLiveData destinationLinkOf(TaskFileUnzipViewModel model) { return model.destinationLink; }

    public static LiveData getSourceField(TaskFileUnzipViewModel model) { return model.sourceField; }

    public static LiveData getDestinationField(TaskFileUnzipViewModel model) { return model.destinationField; }

    public static VersionedLiveData sourceLinkOf(TaskFileUnzipViewModel model) { return model.sourceLink; }

    public LiveData getErrorEvents() { return errorEvents; }

    public LiveData getActionEvents() { return actionEvents; }

    public VersionedLiveData getSourceLink() { return sourceLink; }

    public VersionedLiveData getDestinationLink() { return destinationLink; }

    public void save() {
        // Unset links become empty strings, so they fail validation instead of being dereferenced
        // as null.
        String source = sourceLink.getValue() != null ? (String) sourceLink.getValue() : "";
        String destination = destinationLink.getValue() != null ? (String) destinationLink.getValue() : "";

        // Both checks always run, so a call with both links empty posts SOURCE_IS_EMPTY and then
        // DESTINATION_IS_EMPTY.
        if (source.isEmpty()) {
            errorEvents.setValue(new OneShot(UnzipValidationError.SOURCE_IS_EMPTY));
        }

        if (destination.isEmpty()) {
            errorEvents.setValue(new OneShot(UnzipValidationError.DESTINATION_IS_EMPTY));
        }

        if (!source.isEmpty() && !destination.isEmpty()) {
            // With source in.zip and destination out, the reference string is in.zip|out. It is
            // used as the filament's value and, with taskType, as the input to the repository key.
            String refString = new StringBuilder(source).append("|").append(destination).toString();

            ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
            String filamentText = resProvider.getString(ResourceIds8.sourceLabel) + " " + source + "\n";
            // The description has two lines, each a localized label followed by a space and the
            // value.
            filamentText += resProvider.getString(ResourceIds8.destinationLabel) + " " + destination;

            FilamentModel filament = new FilamentModel(taskType);

            filament.addField(new FieldValue("field1", source));
            filament.addField(new FieldValue("field2", destination));
            filament.setDescription(filamentText);
            filament.setValue(refString);
            filament.setKey(taskRepository.buildKey(taskType, refString));

            // A non-null getText() identifies an existing task, which is updated under that id.
            // Otherwise the filament gets a random UUID and is added as new.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            actionEvents.setValue(new OneShot(UnzipViewAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() { actionEvents.setValue(new OneShot(UnzipViewAction.CANCEL_AND_CLOSE)); }

    public void openSourcePicker() { actionEvents.setValue(new OneShot(UnzipViewAction.OPEN_FILE_PICKER_FOR_SOURCE)); }

    public void openDestinationPicker() { actionEvents.setValue(new OneShot(UnzipViewAction.OPEN_FILE_PICKER_FOR_DESTINATION)); }

}
