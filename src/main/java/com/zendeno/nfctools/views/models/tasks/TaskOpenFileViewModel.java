/*
 * Backs the open-file task editor. Field1 of the FilamentModel in result passes through inputField
 * into fieldMediator, an OpenFileFieldObserver that the UI reads and edits. onSave stores that
 * string unchanged as field1, the description and the data. It then updates the edited task or
 * adds a new one and sends SAVE_AND_CLOSE, while an empty value sends FIELD_IS_EMPTY instead.
 * closeEvent also carries the request to open a file picker.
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

public class TaskOpenFileViewModel
        extends BaseViewModel {

    private static final int taskId = TaskType.TASK_MISC_OPEN_FILE.id;

    /**
     * Must stay above fieldMediator, because the observer's constructor reads this field and
     * initializers run in textual order.
     */
    private LiveData<FieldValue> inputField = LiveDataTransformationsKt.map(result, TaskOpenFileViewModel::resolveField1);
    private SourceMergeLiveData fieldMediator = new OpenFileFieldObserver(this);
    private VersionedLiveData<OneShot<OpenFileError>> errorEvent = new VersionedLiveData<>();
    private VersionedLiveData<OneShot<OpenFileAction>> closeEvent = new VersionedLiveData<>();

    public TaskOpenFileViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue resolveField1(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData getInputField(TaskOpenFileViewModel viewModel) {
        return viewModel.inputField;
    }

    public static SourceMergeLiveData getFieldMediator(TaskOpenFileViewModel viewModel) {
        return viewModel.fieldMediator;
    }

    /**
     * Emits CANCEL_AND_CLOSE without touching the repository.
     */
    public void onCancel() {
        closeEvent.setValue(new OneShot<>(OpenFileAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<OpenFileAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<OpenFileError>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getInputValue() {
        return fieldMediator;
    }

    /**
     * This goes out on closeEvent like save and cancel, so its observers must check the action
     * rather than close on every event.
     */
    public void onOpenFilePicker() {
        closeEvent.setValue(new OneShot<>(OpenFileAction.OPEN_FILE_PICKER));
    }

    public void onSave() {
        // A null value counts as empty and gets FIELD_IS_EMPTY.
        String field1 = (fieldMediator.getValue() != null) ? (String) fieldMediator.getValue() : "";
        if (!field1.isEmpty()) {
            FilamentModel filament = new FilamentModel(taskId);
            filament.addField(new FieldValue("field1", field1));

            String displayText = field1;
            // Example: a value "a.txt" is saved with description "a.txt" and data "a.txt".
            String filamentData = field1;

            filament.setDescription(displayText);
            filament.setData(filamentData);

            // Called after setData so the key is generated from the final data string.
            ItemDetails rawTag = taskRepository.generateKey(taskId, filamentData);
            filament.setKey(rawTag);

            // Check if record needs to be updated or added
            if (getText() != null) {
                // A non-null getText() keeps the edited task's id for the update. Otherwise
                // IdGenerator.randomUuid() supplies the id of the new task.
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(IdGenerator.randomUuid());
                taskRepository.addTask(filament);
            }

            closeEvent.setValue(new OneShot<>(OpenFileAction.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(OpenFileError.FIELD_IS_EMPTY));
        }
    }

    public enum OpenFileAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_FILE_PICKER
    }

    public enum OpenFileError {
        FIELD_IS_EMPTY
    }

    /**
     * Returns the same object as getInputValue, typed as SourceMergeLiveData<String>.
     */
    public SourceMergeLiveData<String> getFieldValue() {
        return fieldMediator;
    }
}
