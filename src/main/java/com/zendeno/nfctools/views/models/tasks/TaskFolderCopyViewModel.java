/*
 * Backs an editor for a folder-copy task that has three string inputs. The base class's model
 * LiveData is mapped to the stored field1, field2 and field3 entries. One binder per input copies
 * each entry into a writable LiveData that the view edits. save() reads the three binders and
 * posts an error event for each empty input. Only when every check passes does it build a new
 * FilamentModel with a key, description and hash, then update or insert it through the task
 * repository. Button handlers and save() reach the view only through one-shot action and error
 * events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.StringResources;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.TaskType;
import unnamed.UuidHelper;
import unnamed.WritableLiveData;

public class TaskFolderCopyViewModel extends BaseViewModel {
    /**
     * Error codes that save() posts as one-shot events; UNKNOWN is the one an empty third input
     * produces.
     */
    public enum Error {
        SOURCE_IS_EMPTY,
        DESTINATION_IS_EMPTY,
        UNKNOWN
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER_FOR_SOURCE,
        OPEN_FILE_PICKER_FOR_DESTINATION
    }

    /**
     * Numeric task type, used both by the model constructor and by the hash computation in save().
     */
    public static final int taskType = TaskType.TASK_FOLDER_COPY.value;

    /**
     * Null-safe lookups of the stored entries; a null model yields null, which the binders ignore.
     */
    private static TaskField sourceField(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    private static TaskField destinationField(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }

    private static TaskField extraField(FilamentModel model) {
        return model != null ? model.getField("field3") : null;
    }

    /**
     * Mapped views of the loaded model, one per stored field, which the binders subscribe to.
     */
    public LiveData<TaskField> sourceData;
    public LiveData<TaskField> destinationData;
    public LiveData<TaskField> extraData;

    public SourceMergeLiveData<String> sourceBinder;
    public SourceMergeLiveData<String> destinationBinder;
    public SourceMergeLiveData<String> extraBinder;

    /**
     * A plain string set through setExtraInput, separate from extraBinder. save() requires it to
     * be non-empty and writes it into the description, while field3 and the key take the binder
     * value.
     */
    public String extraInput = "";

    public WritableLiveData<OneShot<Error>> errorEvents;
    public WritableLiveData<OneShot<Action>> actionEvents;

    public TaskFolderCopyViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        // These mappings must exist before the binders are built, because each binder constructor
        // passes its LiveData to addSource.
        sourceData = LiveDataTransformationsKt.map(result, TaskFolderCopyViewModel::sourceField);
        destinationData = LiveDataTransformationsKt.map(result, TaskFolderCopyViewModel::destinationField);
        extraData = LiveDataTransformationsKt.map(result, TaskFolderCopyViewModel::extraField);

        sourceBinder = new SourceBinder(this);
        destinationBinder = new DestinationBinder(this);
        extraBinder = new ExtraBinder(this);

        errorEvents = new WritableLiveData<>();
        actionEvents = new WritableLiveData<>();
    }

    public void cancel() {
        actionEvents.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActionEvents() {
        return actionEvents;
    }

    public WritableLiveData<String> getDestinationInput() {
        return destinationBinder;
    }

    public LiveData<OneShot<Error>> getErrorEvents() {
        return errorEvents;
    }

    public WritableLiveData<String> getExtraInput() {
        return extraBinder;
    }

    public WritableLiveData<String> getSourceInput() {
        return sourceBinder;
    }

    public void pickDestination() {
        actionEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER_FOR_DESTINATION));
    }

    public void pickSource() {
        actionEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER_FOR_SOURCE));
    }

    public void save() {
        // Get values
        String sourceValue = "";
        String destinationValue = "";
        String extraValue = "";

        // A null binder value is kept as an empty string, so the validation below only needs
        // isEmpty checks.
        if (sourceBinder.getValue() != null) {
            sourceValue = sourceBinder.getValue();
        }

        if (destinationBinder.getValue() != null) {
            destinationValue = destinationBinder.getValue();
        }

        if (extraBinder.getValue() != null) {
            extraValue = extraBinder.getValue();
        }

        // Validate data
        boolean valid = true;

        // The checks do not return early. Each failed one posts its own error event, so a save
        // with every input empty posts three events, the last being UNKNOWN.
        if (sourceValue.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.SOURCE_IS_EMPTY));
            valid = false;
        }

        if (destinationValue.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.DESTINATION_IS_EMPTY));
            valid = false;
        }

        // Fails if either the binder's value or the separately set extraInput string is empty.
        if (extraValue.isEmpty() || extraInput.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.UNKNOWN));
            valid = false;
        }

        // The key joins the three values with "|": source "a", destination "b" and extra "c" give
        // "a|b|c". The hash is then computed from the task type and this key.
        if (valid) {
            // Create key
            String key = new StringBuilder()
                    .append(sourceValue)
                    .append("|")
                    .append(destinationValue)
                    .append("|")
                    .append(extraValue)
                    .toString();

            // Create description
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

            // The description is three label-value lines, and the last line uses extraInput rather
            // than extraValue.
            String description = resourceProvider.getString(StringResources.SOURCE_LABEL) + " " + sourceValue + "\n";
            description += resourceProvider.getString(StringResources.DESTINATION_LABEL) + " " + destinationValue + "\n";
            description += resourceProvider.getString(StringResources.EXTRA_LABEL) + " " + extraInput;

            // Create model
            FilamentModel model = new FilamentModel(taskType);

            model.addField(new FieldValue("field1", sourceValue));
            model.addField(new FieldValue("field2", destinationValue));
            model.addField(new FieldValue("field3", extraValue));
            model.setDescription(description);
            model.setKey(key);
            model.setHash(taskRepository.computeHash(taskType, key));

            // Save model
            if (getText() != null) {
                // A non-null getText() is reused as the uuid so the existing task is replaced;
                // otherwise the task gets a fresh random uuid and is inserted.
                model.setUuid(getText());

                taskRepository.updateTask(getText(), model);
            } else {
                model.setUuid(UuidHelper.randomUuid());

                taskRepository.insertTask(model);
            }

            // The close signal is posted only after the repository call returns, and only on the
            // valid path.
            actionEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void setExtraInput(String extraInput) {
        this.extraInput = extraInput;
    }

    /**
     * Copies the stored source entry into this writable LiveData whenever the loaded model
     * changes; a null entry leaves the current text as it is.
     */
    public static class SourceBinder extends SourceMergeLiveData<String> {
        private final TaskFolderCopyViewModel viewModel;

        SourceBinder(TaskFolderCopyViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.sourceData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.sourceBinder.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern as SourceBinder, fed from destinationData.
     */
    public static class DestinationBinder extends SourceMergeLiveData<String> {
        private final TaskFolderCopyViewModel viewModel;

        DestinationBinder(TaskFolderCopyViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.destinationData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.destinationBinder.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern as SourceBinder, fed from extraData.
     */
    public static class ExtraBinder extends SourceMergeLiveData<String> {
        private final TaskFolderCopyViewModel viewModel;

        ExtraBinder(TaskFolderCopyViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.extraData, fieldValue -> this.onValueChanged(fieldValue));
        }

        private void onValueChanged(TaskField fieldValue) {
            if (fieldValue != null) {
                viewModel.extraBinder.setValue(fieldValue.getValue());
            }
        }
    }
}
