/*
 * Backs the roll-dice task form. The stored field1 and field2 flow from the inherited result
 * through firstResult and secondResult into firstInput and secondInput by way of their observers.
 * The count and sides strings are plain fields set through setCount and setSides, not observed,
 * and only onSave reads them. onSave needs all four strings non-empty, stores the two inputs as
 * fields, and builds the title, value and description from count and sides alone. A non-null
 * getText() updates that task; otherwise a new one gets a random UUID.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskRollDiceViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_ROLL_DICE.id;

    public TaskRollDiceViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /**
     * These start as empty strings so onSave's isEmpty checks work before any setter runs; passing
     * null to a setter would make that check throw a NullPointerException.
     */
    public String count = "";
    public String sides = "";

    private static FieldValue extractSecondValue(FilamentModel result) {
        if (result != null) {
            return result.getField("field2");
        }

        return null;
    }

    private static FieldValue extractFirstValue(FilamentModel result) {
        if (result != null) {
            return result.getField("field1");
        }

        return null;
    }

    /**
     * Both result mappings sit above the inputs, because each observer's constructor reads its
     * mapping through firstResultOf or secondResultOf and field initializers run in order.
     */
    public LiveData<FieldValue> firstResult = LiveDataTransformationsKt.map(result, TaskRollDiceViewModel::extractFirstValue);

    public LiveData<FieldValue> secondResult = LiveDataTransformationsKt.map(result, TaskRollDiceViewModel::extractSecondValue);

    public SourceMergeLiveData<String> firstInput = new FirstInputObserver(this);

    public SourceMergeLiveData<String> secondInput = new SecondInputObserver(this);

    public SettableLiveData<OneShot<Error>> errors = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> actions = new SettableLiveData<>();

    public void onCancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    public SettableLiveData<String> getFirstInput() {
        return firstInput;
    }

    public SettableLiveData<String> getSecondInput() {
        return secondInput;
    }

    /**
     * Null inputs become empty strings, which then fail the check below.
     */
    public void onSave() {
        String firstInputText = "";

        if (firstInput.getValue() != null) {
            firstInputText = firstInput.getValue();
        }

        String secondInputText = "";

        if (secondInput.getValue() != null) {
            secondInputText = secondInput.getValue();
        }

        // If any one of the two inputs, count or sides is empty, onSave sends UNKNOWN. Only
        // emptiness is tested, so count and sides are joined as they stand.
        if (!firstInputText.isEmpty() && !secondInputText.isEmpty() && !count.isEmpty() && !sides.isEmpty()) {
            // Dice notation, e.g. "2d6"
            String task_value = count + "d" + sides;

            FilamentModel filament = new FilamentModel(taskId);
            // field1 and field2 keep the input texts, which the observers load back when the task
            // is edited, while count and sides survive only inside task_value.
            filament.addField(new FieldValue("field1", firstInputText));
            filament.addField(new FieldValue("field2", secondInputText));
            filament.setTitle(task_value);
            filament.setValue(task_value);
            filament.setDescription(repository.buildDescription(taskId, task_value));

            // A non-null getText() reuses the existing id, so editing replaces that task rather
            // than adding a copy.
            if (getText() != null) {
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                filament.setId(IdGenerator.randomUuid());
                repository.addTask(filament);
            }

            this.actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            this.errors.setValue(new OneShot<>(Error.UNKNOWN));
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSides(String sides) {
        this.sides = sides;
    }

    // Fills the first input with the stored value when an existing task is loaded.
    public static class FirstInputObserver extends SourceMergeLiveData<String> {

        private final TaskRollDiceViewModel viewModel;

        public FirstInputObserver(TaskRollDiceViewModel viewModel) {
            super();
            this.viewModel = viewModel;

            addSource(firstResultOf(this.viewModel), this::onFirstInputChanged);
        }

        private void onFirstInputChanged(FieldValue fieldValue) {
            // A null field, such as no stored task or a task without field1, leaves the current
            // input unchanged.
            if (fieldValue != null) {
                firstInputOf(this.viewModel).setValue(fieldValue.getValue());
            }
        }
    }

    // Fills the second input with the stored value when an existing task is loaded.
    public static class SecondInputObserver extends SourceMergeLiveData<String> {

        private final TaskRollDiceViewModel viewModel;

        public SecondInputObserver(TaskRollDiceViewModel viewModel) {
            super();
            this.viewModel = viewModel;

            addSource(secondResultOf(this.viewModel), this::onSecondInputChanged);
        }

        private void onSecondInputChanged(FieldValue fieldValue) {
            // Same null rule as the first observer, applied to field2.
            if (fieldValue != null) {
                secondInputOf(this.viewModel).setValue(fieldValue.getValue());
            }
        }
    }

    public static SourceMergeLiveData<String> firstInputOf(TaskRollDiceViewModel viewModel) {
        return viewModel.firstInput;
    }

    public static LiveData<FieldValue> firstResultOf(TaskRollDiceViewModel viewModel) {
        return viewModel.firstResult;
    }

    public static SourceMergeLiveData<String> secondInputOf(TaskRollDiceViewModel viewModel) {
        return viewModel.secondInput;
    }

    public static LiveData<FieldValue> secondResultOf(TaskRollDiceViewModel viewModel) {
        return viewModel.secondResult;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }
}
