/*
 * Holds three inputs, each a FieldForwarder that copies one saved field of the loaded task: source
 * from field1, destination from field2 and mode from field3. The mode's label is kept apart in
 * extra; the view sets it, and it is never restored from a saved task. save validates every input,
 * then builds a value, a description with resource labels and three fields. It either updates the
 * task whose id getText() returns or adds a new one, then emits SAVE_AND_CLOSE. The picker and
 * cancel handlers only post navigation events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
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
import unnamed.VersionedLiveData;

/**
 * View model for the copy file task, shaped like the move file one: source (field1),
 * destination (field2) and the mode's spinner position (field3), joined with "|" into the value.
 * The mode's label (setExtra) goes into the description.
 */
public class TaskFileCopyViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_FILE_COPY.id;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION
    }

    public enum Error {
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY,
        UNKNOWN
    }

    // The stored fields must stay above the inputs, whose constructors subscribe to them
    public LiveData<FieldValue> savedSource = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public LiveData<FieldValue> savedDestination = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field2") : null);
    public LiveData<FieldValue> savedExtra = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field3") : null);

    /**
     * Each FieldForwarder sets its own value from one saved field, so the three inputs are filled
     * independently as result changes.
     */
    public SourceMergeLiveData<String> sourceField = new FieldForwarder(savedSource);
    public SourceMergeLiveData<String> destinationField = new FieldForwarder(savedDestination);
    public SourceMergeLiveData<String> extraField = new FieldForwarder(savedExtra);

    /** The mode's label; save is refused until it is set. */
    public String extra = "";

    public VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> navigationEvents = new VersionedLiveData<>();

    public TaskFileCopyViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public VersionedLiveData<String> getSourceField() {
        return sourceField;
    }

    public VersionedLiveData<String> getDestinationField() {
        return destinationField;
    }

    public VersionedLiveData<String> getExtraField() {
        return extraField;
    }

    public LiveData<OneShot<Error>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<Action>> getNavigationEvents() {
        return navigationEvents;
    }

    /**
     * Must be called again after a saved task is loaded, since extra starts empty and field3
     * restores only the mode position.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void save() {
        // Each input treats null as empty, so an input that was never written fails its check.
        String source = sourceField.getValue() != null ? sourceField.getValue() : "";
        String destination = destinationField.getValue() != null ? destinationField.getValue() : "";
        String mode = extraField.getValue() != null ? extraField.getValue() : "";

        // Every check runs, so one save can report several errors
        boolean isValidated = true;
        if (source.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot<>(Error.SOURCE_IS_EMPTY));
        }
        if (destination.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot<>(Error.DESTINATION_IS_EMPTY));
        }
        // The mode needs both its position and its label; if either is missing, the save reports
        // UNKNOWN.
        if (mode.isEmpty() || extra.isEmpty()) {
            isValidated = false;
            errorEvents.setValue(new OneShot<>(Error.UNKNOWN));
        }
        if (!isValidated) {
            return;
        }

        // Example: source "/a.txt", destination "/b" and mode "1" give the value "/a.txt|/b|1".
        String value = source + "|" + destination + "|" + mode;

        ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
        // Three lines: the source label, a space and the source; the destination label, a space
        // and the destination; then the mode's label from extra. The labels come from ResourceIds8
        // through the app's ResourceProvider.
        String description = resProvider.getString(ResourceIds8.sourceLabel) + " " + source + "\n"
                + resProvider.getString(ResourceIds8.destinationLabel) + " " + destination + "\n"
                + extra;

        // The fields keep the raw inputs, so reopening the task restores each one through its
        // FieldForwarder.
        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", source));
        filament.addField(new FieldValue("field2", destination));
        filament.addField(new FieldValue("field3", mode));
        filament.setDescription(description);
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskType, value));

        // A non-null getText() keeps that id and replaces the task; null creates a new one with a
        // random UUID.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        navigationEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    public void onCancel() {
        navigationEvents.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void onOpenSourcePicker() {
        navigationEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER_FOR_SOURCE));
    }

    public void onOpenDestinationPicker() {
        navigationEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER_FOR_DESTINATION));
    }

    // Copies a stored field into its input once a task is loaded
    public static class FieldForwarder extends SourceMergeLiveData<String> {
        /**
         * Null saved fields are skipped, so a task that lacks one of these fields leaves that
         * input as it was.
         */
        public FieldForwarder(LiveData<FieldValue> saved) {
            addSource(saved, value -> {
                if (value != null) {
                    setValue(value.getValue());
                }
            });
        }
    }
}
