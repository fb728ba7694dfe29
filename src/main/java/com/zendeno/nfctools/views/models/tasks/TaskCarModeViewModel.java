/*
 * Backs an edit screen for a car-mode task, pairing the loaded model's "field1" value with a title
 * that is set separately. The inherited result model is mapped to its "field1" entry, and a
 * forwarder copies that entry into the holder the UI reads and writes. save() checks both values,
 * builds a FilamentModel, then updates or adds it through the repository. Outcomes reach the UI as
 * OneShot-wrapped close or error events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.FilamentModel;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.WritableLiveData;

public class TaskCarModeViewModel extends BaseViewModel {
    // PROPERTIES

    public static final int taskType = TaskType.TASK_CONFIG_CAR_MODE.id;
    // MODELS COMMUNICATION

    private final WritableLiveData errorEvent;
    /**
     * Carries CloseAction values wrapped in OneShot; both cancel and a successful save post here.
     */
    private final WritableLiveData closeEvent;
    // PROPERTIES
    private String title;

    // UI FIELDS HOLDER

    private LiveData parsedTask;
    private SourceMergeLiveData fieldHolder;


    public TaskCarModeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        this.closeEvent = new WritableLiveData();
        this.errorEvent = new WritableLiveData();

        // Starts empty, so save() reports an error until setTitle or setLabel supplies a non-empty
        // title.
        this.title = "";

        // Yields the "field1" FieldValue of each model the inherited result emits, or null when
        // that model is null.
        this.parsedTask = LiveDataTransformationsKt.map(result, (FilamentModel profileModel) -> {
            if (profileModel!=null){
                return profileModel.getField("field1");
            }else {
                return null;
            }
        });

        // Built after parsedTask because the forwarder subscribes to parsedTask in its own
        // constructor.
        this.fieldHolder = new TaskCarModeViewModel.FieldForwarder(this);
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(TaskCarModeViewModel.CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public WritableLiveData getFieldHolder() {
        return fieldHolder;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public void save() {
        // A null holder value reads as an empty string, so a field that was never filled fails the
        // check below.
        final String field1 = (fieldHolder.getValue() != null) ? (String) fieldHolder.getValue() : "";

        if (!field1.isEmpty() && !title.isEmpty()) {
            final FilamentModel profileModel = new FilamentModel(taskType);
            profileModel.addField(new FieldValue("field1", field1));
            profileModel.setTitle(title);
            profileModel.setValue(field1);
            profileModel.setDescription(repository.buildDescription(taskType, field1));
            // A non-null getText() keeps that id and updates the existing task; otherwise a fresh
            // random UUID id adds a new task.
            if (getText() != null) {
                profileModel.setId(getText());
                repository.updateTask(getText(), profileModel);
            } else {
                profileModel.setId(DigestUtils.randomUuid());
                repository.addTask(profileModel);
            }
            closeEvent.setValue(new OneShot(TaskCarModeViewModel.CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot(TaskCarModeViewModel.ErrorType.UNKNOWN));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ErrorType {
        UNKNOWN
    }

    // Copies the value of the parsed field into this holder
    class FieldForwarder extends SourceMergeLiveData {
        private final TaskCarModeViewModel viewModel;

        FieldForwarder(TaskCarModeViewModel taskCarModeViewModel) {
            super();
            this.viewModel = taskCarModeViewModel;
            addSource(viewModel.parsedTask,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Null is skipped, so a null model or one without "field1" leaves the current holder value
         * in place; the write goes through the view model's field, which is this same forwarder
         * once the view model constructor has stored it.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) viewModel.fieldHolder.setValue(fieldValue.getValue());
        }
    }

    /**
     * Same effect as setTitle.
     */
    public void setLabel(String title) {
        setTitle(title);
    }
}
