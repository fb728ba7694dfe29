/*
 * Backs the edit screen for a flashlight-toggle task with a single stored field. The filament
 * LiveData is mapped to field1, which the link class copies into sourceLink, while setLabel
 * supplies the text used as the description. save() requires both values to be non-empty and posts
 * UNKNOWN otherwise. When both are present, it stores a FilamentModel keyed on the source value
 * and posts SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskFlashLightViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_TOGGLE_FLASHLIGHT.id;

    public enum FlashLightViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public LiveData<FieldValue> sourceField = LiveDataTransformationsKt.map(this.filamentLiveData, filament -> {
        if(filament != null) {
            return ((FilamentModel) filament).getField("field1");
        }
        return null;
    });

    /**
     * Must follow sourceField, because the link's constructor reads that field through
     * getSourceField while fields are being initialized.
     */
    public VersionedLiveData sourceLink = new TaskFlashLightViewModel$SourceLink(this);

    /**
     * Empty until setLabel is called, and an empty label blocks save().
     */
    public String label = "";

    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData actionEvents = new VersionedLiveData();

    public enum FlashLightValidationError {
        UNKNOWN
    }

    public TaskFlashLightViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    // Accessors used by the linked source class.
    public static LiveData getSourceField(TaskFlashLightViewModel model) { return model.sourceField; }

    public static VersionedLiveData sourceLinkOf(TaskFlashLightViewModel model) { return model.sourceLink; }

    public LiveData<OneShot<FlashLightValidationError>> getErrorEvents() { return errorEvents; }

    public LiveData<OneShot<FlashLightViewAction>> getActionEvents() { return actionEvents; }

    public VersionedLiveData<String> getSourceLink() { return sourceLink; }

    public void save() {
        String source = sourceLink.getValue() != null ? (String) sourceLink.getValue() : "";

        boolean isValidated = true;

        // Source and label share one error value, so the view cannot tell which of the two was
        // missing.
        if (source.isEmpty() || label.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot(FlashLightValidationError.UNKNOWN));
        }

        if (isValidated) {
            FilamentModel filament = new FilamentModel(taskType);

            filament.addField(new FieldValue("field1", source));
            filament.setDescription(label);
            // There is no joined reference string here. The raw source is both the value and the
            // key input, and the description is just the label.
            filament.setValue(source);
            filament.setKey(taskRepository.buildKey(taskType, source));

            // Reuses getText() as the id to update an existing task, or adds a new task under a
            // random UUID.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            actionEvents.setValue(new OneShot(FlashLightViewAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() { actionEvents.setValue(new OneShot(FlashLightViewAction.CANCEL_AND_CLOSE)); }

    public void setLabel(String stateLabel) { label = stateLabel; }

}
