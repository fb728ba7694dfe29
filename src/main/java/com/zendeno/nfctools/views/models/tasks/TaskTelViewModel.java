/*
 * Backs the editor for a TASK_MISC_DIAL task holding one text value. Field one of the inherited
 * loaded-task stream is mapped out and copied by the nested sync helper into the editable input.
 * Save takes the input back, refuses it when empty, and otherwise adds or updates the task in the
 * repository. Errors and screen commands, including a request for a contact picker, are posted
 * wrapped in OneShot.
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

public class TaskTelViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_DIAL.value;

    /**
     * This must precede valueInput, since ValueSync reads it in its constructor and initialisers
     * run top to bottom.
     */
    private LiveData valueData = LiveDataTransformationsKt.map(result, value -> valueFrom((FilamentModel) value));
    private SourceMergeLiveData valueInput = new ValueSync(this);
    private SettableLiveData errors = new SettableLiveData();
    private SettableLiveData commands = new SettableLiveData();

    public TaskTelViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public static LiveData getValueData(TaskTelViewModel viewModel) {
        return viewModel.valueData;
    }

    public static SourceMergeLiveData getValueSync(TaskTelViewModel viewModel) {
        return viewModel.valueInput;
    }

    public void save() {
        // Null input becomes an empty string, so it hits the FIELD_IS_EMPTY path instead of
        // failing on the cast.
        String value = valueInput.getValue() != null ? (String) valueInput.getValue() : "";

        if (value.isEmpty()) {
            errors.setValue(new OneShot(Error.FIELD_IS_EMPTY));
            return;
        }

        // The same text serves as field one, description, data and lookup key.
        String uid = value;

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", value));
        filament.setDescription(value);
        filament.setData(uid);
        filament.setTaskInfo(taskRepository.lookupTaskInfo(taskType, uid));

        // Update the edited task, or add a new one under a fresh id
        if (getText() != null) {
            // The inherited text is reused as the id, so the existing task is replaced rather than
            // duplicated.
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            taskRepository.addTask(filament);
        }

        // This is reached only after the repository write; an empty value returns earlier without
        // any command.
        commands.setValue(new OneShot(Command.SAVE_AND_CLOSE));
    }


    public void cancel() {
        commands.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
    }


    /**
     * Posts the command only. The picked contact matters to save only once it lands in the value
     * input.
     */
    public void openContactPicker() {
        commands.setValue(new OneShot(Command.OPEN_CONTACT_PICKER));
    }

    public SettableLiveData getValueInput() {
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
        CANCEL_AND_CLOSE,
        OPEN_CONTACT_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }

    /**
     * Reads field one, the same name save writes. Null in gives null out, and the sync helper
     * ignores that.
     */
    private static TaskField valueFrom(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    // Copies the stored field into the editable input
    private static class ValueSync extends SourceMergeLiveData {

        private final TaskTelViewModel viewModel;

        /**
         * valueData must already be assigned when this runs, which holds because the outer field
         * declares it first.
         */
        ValueSync(TaskTelViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(
                    TaskTelViewModel.getValueData(viewModel),
                    (value) -> onValueChanged((TaskField) value)
            );
        }

        private void onValueChanged(TaskField value) {
            // Null is ignored, so the user's typed text is never cleared by a missing field.
            if (value != null) {
                TaskTelViewModel.getValueSync(viewModel).setValue(value.getValue());
            }
        }

    }

}
