/*
 * Backs the run-shortcut task form with two inputs, first and second, each filled from the stored
 * field1 or field2 through a mapping and an observer. onSave requires both to be non-empty and
 * joins them with "|" into the task value. It then updates the task under getText() when that is
 * non-null, or adds it with a random UUID. The picker action only raises an event, so a chosen
 * shortcut reaches onSave only if it is written into the two inputs. All results leave as OneShot
 * events on actions and errors.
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

public class TaskRunShortcutViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_MISC_RUN_SHORTCUT.id;

    public TaskRunShortcutViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractFirstValue(FilamentModel result) {
        if (result != null) {
            return result.getField("field1");
        }

        return null;
    }

    private static FieldValue extractSecondValue(FilamentModel result) {
        if (result != null) {
            return result.getField("field2");
        }

        return null;
    }

    /**
     * Both mappings must stay above the inputs, because each observer's constructor reads one
     * through firstResultOf or secondResultOf and field initializers run in order.
     */
    public LiveData<FieldValue> firstResult = LiveDataTransformationsKt.map(result, TaskRunShortcutViewModel::extractFirstValue);

    public LiveData<FieldValue> secondResult = LiveDataTransformationsKt.map(result, TaskRunShortcutViewModel::extractSecondValue);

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

    public SettableLiveData<String> getSecondInput() {
        return secondInput;
    }

    public SettableLiveData<String> getFirstInput() {
        return firstInput;
    }

    /**
     * Changes no state; onSave reads only firstInput and secondInput.
     */
    public void onOpenShortcutPicker() {
        actions.setValue(new OneShot<>(Action.OPEN_SHORTCUT_PICKER));
    }

    /**
     * Null inputs become empty strings and so fail the check below.
     */
    public void onSave() {
        String packageNameText = "";

        if (firstInput.getValue() != null) {
            packageNameText = firstInput.getValue();
        }

        String activityNameText = "";

        if (secondInput.getValue() != null) {
            activityNameText = secondInput.getValue();
        }

        // Both parts must be present; one empty part sends FIELD_IS_EMPTY and nothing is stored.
        if (!packageNameText.isEmpty() && !activityNameText.isEmpty()) {
            // "|" separates the two parts, so it is stripped from the first one
            String shortcutInfos = packageNameText.replace("|", "") + "|" + activityNameText;

            FilamentModel filament = new FilamentModel(taskId);
            // The fields and the title keep the raw texts, with any "|" still in the first one;
            // only the value and description use the joined form.
            filament.addField(new FieldValue("field1", packageNameText));
            filament.addField(new FieldValue("field2", activityNameText));
            filament.setTitle(packageNameText);
            filament.setValue(shortcutInfos);
            filament.setDescription(repository.buildDescription(taskId, shortcutInfos));

            // A non-null getText() reuses the existing id, so editing replaces that task rather
            // than adding a copy.
            if (getText() != null) {
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                filament.setId(IdGenerator.randomUuid());
                repository.addTask(filament);
            }

            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errors.setValue(new OneShot<>(Error.FIELD_IS_EMPTY));
        }
    }

    // Fills the first input with the stored value when an existing task is loaded.
    public static class FirstInputObserver extends SourceMergeLiveData<String> {

        private final TaskRunShortcutViewModel viewModel;

        public FirstInputObserver(TaskRunShortcutViewModel viewModel) {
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

        private final TaskRunShortcutViewModel viewModel;

        public SecondInputObserver(TaskRunShortcutViewModel viewModel) {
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

    public static LiveData<FieldValue> firstResultOf(TaskRunShortcutViewModel viewModel) {
        return viewModel.firstResult;
    }

    public static LiveData<FieldValue> secondResultOf(TaskRunShortcutViewModel viewModel) {
        return viewModel.secondResult;
    }

    public static SourceMergeLiveData<String> secondInputOf(TaskRunShortcutViewModel viewModel) {
        return viewModel.secondInput;
    }

    public static SourceMergeLiveData<String> firstInputOf(TaskRunShortcutViewModel viewModel) {
        return viewModel.firstInput;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_SHORTCUT_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }
}
