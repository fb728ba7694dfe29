/*
 * Backs the editor for a sync-state task, which stores one value in field one plus a separate
 * description text. The value flows from the loaded task through the sync helper into the editable
 * input, while the description is pushed in through setValue. Save needs both to be non-empty
 * before it builds the task and adds or updates it in the repository.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.IdGenerator;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.SettableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskSyncStateViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_CONFIG_SYNC_STATE.value;

    private LiveData valueData = LiveDataTransformationsKt.map(result, value -> valueFrom((FilamentModel) value));
    /**
     * This must stay below valueData, because the helper's constructor reads that stream while
     * field initialisers run in order.
     */
    private SourceMergeLiveData valueInput = new StateSync(this);
    /**
     * This starts empty, so save fails until setValue has supplied non-empty text.
     */
    private String value = "";
    private SettableLiveData errors = new SettableLiveData();
    private SettableLiveData commands = new SettableLiveData();

    public TaskSyncStateViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public static LiveData getValueData(TaskSyncStateViewModel viewModel) {
        return viewModel.valueData;
    }

    public static SourceMergeLiveData getValueSync(TaskSyncStateViewModel viewModel) {
        return viewModel.valueInput;
    }

    public void save() {
        // The local value is the input text. this.value below is the separately set description,
        // not the same string.
        String value = valueInput.getValue() != null ? (String) valueInput.getValue() : "";

        // Either one being empty posts the single UNKNOWN error, so the screen cannot tell which
        // is missing.
        if (value.isEmpty() || this.value.isEmpty()) {
            errors.setValue(new OneShot(Error.UNKNOWN));
            return;
        }

        String uid = value;

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", value));
        // Unlike the single-value editors, the description is the separately set text, while field
        // one and the data hold the input.
        filament.setDescription(this.value);
        filament.setData(uid);
        filament.setTaskInfo(taskRepository.lookupTaskInfo(taskType, uid));

        // Update the edited task, or add a new one under a fresh id
        if (getText() != null) {
            // The inherited text serves as the id of the edited task.
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            taskRepository.addTask(filament);
        }

        commands.setValue(new OneShot(Command.SAVE_AND_CLOSE));
    }

    public void cancel() {
        commands.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
    }

    /**
     * Only stores the text; nothing is posted, and it is read on the next save.
     */
    public void setValue(String text) {
        this.value = text;
    }

    public SettableLiveData<String> getValueInput() {
        return valueInput;
    }

    public LiveData getErrors() {
        return errors;
    }

    public LiveData getCommands() {
        return commands;
    }

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }

    private static TaskField valueFrom(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

}
