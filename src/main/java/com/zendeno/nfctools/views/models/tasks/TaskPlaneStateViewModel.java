/*
 * Backs the plane-mode task editor. Field1 of the FilamentModel in result passes through
 * inputField into fieldMediator, a PlaneStateFieldObserver that the UI reads and edits, while
 * planeState is set separately through setPlaneState. onSave needs both to be non-empty. It stores
 * field1 as the field and the data and planeState as the description, then updates the edited task
 * or adds a new one and emits SAVE_AND_CLOSE, or else emits UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ItemDetails;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskPlaneStateViewModel
        extends BaseViewModel {

    private static final int taskId = TaskType.TASK_PLANE_MODE.id;

    /**
     * Must stay above fieldMediator, because the observer's constructor reads it and initializers
     * run top to bottom.
     */
    private LiveData<FieldValue> inputField = LiveDataTransformationsKt.map(result, TaskPlaneStateViewModel::resolveField1);
    private SourceMergeLiveData fieldMediator = new PlaneStateFieldObserver(this);
    /**
     * Starts empty, so onSave emits UNKNOWN until setPlaneState gives a non-empty value. Nothing
     * here reads it back from result.
     */
    private String planeState = "";
    private VersionedLiveData<OneShot<PlaneStateError>> errorEvent = new VersionedLiveData<>();
    private VersionedLiveData<OneShot<PlaneStateAction>> closeEvent = new VersionedLiveData<>();

    public TaskPlaneStateViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue resolveField1(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData getInputField(TaskPlaneStateViewModel viewModel) {
        return viewModel.inputField;
    }

    public static SourceMergeLiveData getFieldMediator(TaskPlaneStateViewModel viewModel) {
        return viewModel.fieldMediator;
    }

    public void onCancel() {
        closeEvent.setValue(new OneShot<>(PlaneStateAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<PlaneStateAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<PlaneStateError>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getInputValue() {
        return fieldMediator;
    }

    public void onSave() {
        String field1 = (fieldMediator.getValue() != null) ? (String) fieldMediator.getValue() : "";
        if (!field1.isEmpty() && !planeState.isEmpty()) {
            FilamentModel filament = new FilamentModel(taskId);
            filament.addField(new FieldValue("field1", field1));

            String displayText = planeState;
            // Example: field1 "1" with planeState "On" saves description "On" and data "1".
            String filamentData = field1;

            filament.setDescription(displayText);
            filament.setData(filamentData);

            // Follows setData so the key comes from field1, not from the description.
            ItemDetails rawTag = taskRepository.generateKey(taskId, filamentData);
            filament.setKey(rawTag);

            // Check if record needs to be updated or added
            if (getText() != null) {
                // A non-null getText() keeps the edited task's id. Otherwise
                // IdGenerator.randomUuid() supplies the id of the new task.
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(IdGenerator.randomUuid());
                taskRepository.addTask(filament);
            }

            closeEvent.setValue(new OneShot<>(PlaneStateAction.SAVE_AND_CLOSE));
        } else {
            // Either value being missing or null gives the same UNKNOWN error.
            errorEvent.setValue(new OneShot<>(PlaneStateError.UNKNOWN));
        }
    }

    /**
     * Must be non-null, because onSave calls isEmpty on it directly.
     */
    public void setPlaneState(String planeState) {
        this.planeState = planeState;
    }

    public enum PlaneStateAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    public enum PlaneStateError {
        UNKNOWN
    }

    /**
     * Instance form of the static accessor, returning this view model's fieldMediator.
     */
    public SourceMergeLiveData<String> getFieldMediator() {
        return getFieldMediator(this);
    }
}
