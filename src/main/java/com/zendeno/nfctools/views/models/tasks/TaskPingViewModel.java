/*
 * Backs the ping task editor. Field1 of the FilamentModel in result passes through inputField into
 * fieldMediator, a PingFieldObserver that the UI reads and edits. onSave stores that string
 * unchanged as field1, the description and the data. It then updates the edited task or adds a new
 * one and emits SAVE_AND_CLOSE, while an empty value emits FIELD_IS_EMPTY instead.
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

public class TaskPingViewModel
        extends BaseViewModel {

    /**
     * taskId is both the FilamentModel's type and the first argument of generateKey.
     */
    private static final int taskId = TaskType.TASK_NETWORK_PING.id;

    /**
     * Must stay above fieldMediator, because the observer's constructor reads this field and
     * initializers run in textual order.
     */
    private LiveData<FieldValue> inputField = LiveDataTransformationsKt.map(result, TaskPingViewModel::resolveField1);
    private SourceMergeLiveData fieldMediator = new PingFieldObserver(this);
    private VersionedLiveData<OneShot<PingError>> errorEvent = new VersionedLiveData<>();
    private VersionedLiveData<OneShot<PingAction>> closeEvent = new VersionedLiveData<>();

    public TaskPingViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue resolveField1(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData getInputField(TaskPingViewModel viewModel) {
        return viewModel.inputField;
    }

    public static SourceMergeLiveData getFieldMediator(TaskPingViewModel viewModel) {
        return viewModel.fieldMediator;
    }

    /**
     * Emits CANCEL_AND_CLOSE and leaves the repository untouched.
     */
    public void onCancel() {
        closeEvent.setValue(new OneShot<>(PingAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<PingAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<PingError>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getInputValue() {
        return fieldMediator;
    }

    public void onSave() {
        // A null value counts as empty and gets FIELD_IS_EMPTY.
        String field1 = (fieldMediator.getValue() != null) ? (String) fieldMediator.getValue() : "";
        if (!field1.isEmpty()) {
            FilamentModel filament = new FilamentModel(taskId);
            filament.addField(new FieldValue("field1", field1));

            String displayText = field1;
            String filamentData = field1;

            filament.setDescription(displayText);
            filament.setData(filamentData);

            // Follows setData so the key is generated from the final data string.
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

            // Reached only after updateTask or addTask returns.
            closeEvent.setValue(new OneShot<>(PingAction.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(PingError.FIELD_IS_EMPTY));
        }
    }

    public enum PingAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    public enum PingError {
        FIELD_IS_EMPTY
    }

    /**
     * Returns the same object as getInputValue, typed as SourceMergeLiveData<String>.
     */
    public SourceMergeLiveData<String> getFieldValue() {
        return fieldMediator;
    }
}
