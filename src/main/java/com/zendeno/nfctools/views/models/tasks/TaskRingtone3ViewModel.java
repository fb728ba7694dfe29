/*
 * Backs the edit form for a single-ringtone task by linking a stored task to one text input and
 * back. A stored task from the inherited result is mapped to its field1 value, which
 * RingtoneObserver copies into ringtoneInput. onSave turns that input back into a FilamentModel,
 * updating the task under getText() when it is non-null and adding one with a random UUID
 * otherwise. Outcomes reach the screen only as OneShot events on actions and errors.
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

public class TaskRingtone3ViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_SOUND_RINGTONE3.id;

    public TaskRingtone3ViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractRingtoneField(FilamentModel result) {
        if (result != null) {
            return result.getField("field1");
        }

        return null;
    }

    /**
     * Must stay above ringtoneInput: field initializers run in order, so RingtoneObserver's
     * constructor would read null through taskResultOf if the two lines were swapped.
     */
    public LiveData<FieldValue> taskResult = LiveDataTransformationsKt.map(result, TaskRingtone3ViewModel::extractRingtoneField);

    /**
     * Receives the half-built view model; the observer only stores it and reads taskResult, and
     * its callback later writes into this same field.
     */
    public SourceMergeLiveData<String> ringtoneInput = new RingtoneObserver(this);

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

    public SettableLiveData<String> getRingtoneInput() {
        return ringtoneInput;
    }

    /**
     * Only raises the event; onSave reads nothing but ringtoneInput, so a picked ringtone must be
     * set there to be saved.
     */
    public void onPickRingtone() {
        actions.setValue(new OneShot<>(Action.OPEN_RINGTONE_PICKER));
    }

    /**
     * A null input counts as empty, so an untouched form raises FIELD_IS_EMPTY instead of saving.
     */
    public void onSave() {
        String ringtoneText = "";

        if (ringtoneInput.getValue() != null) {
            ringtoneText = ringtoneInput.getValue();
        }

        if (!ringtoneText.isEmpty()) {

            // The one string fills field1, the title and the value, and also feeds
            // buildDescription for this task type.
            FilamentModel filament = new FilamentModel(taskId);
            filament.addField(new FieldValue("field1", ringtoneText));
            filament.setTitle(ringtoneText);
            filament.setValue(ringtoneText);
            filament.setDescription(repository.buildDescription(taskId, ringtoneText));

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

    // Fills the input with the stored value when an existing task is loaded.
    public static class RingtoneObserver extends SourceMergeLiveData<String> {

        private final TaskRingtone3ViewModel viewModel;

        public RingtoneObserver(TaskRingtone3ViewModel viewModel) {
            super();
            this.viewModel = viewModel;

            addSource(taskResultOf(this.viewModel), this::onRingtoneChanged);
        }

        private void onRingtoneChanged(FieldValue fieldValue) {
            // A null field, such as no stored task or a task without field1, leaves the current
            // input unchanged.
            if (fieldValue != null) {
                ringtoneInputOf(this.viewModel).setValue(fieldValue.getValue());
            }
        }
    }

    public static LiveData<FieldValue> taskResultOf(TaskRingtone3ViewModel viewModel) {
        return viewModel.taskResult;
    }

    public static SourceMergeLiveData<String> ringtoneInputOf(TaskRingtone3ViewModel viewModel) {
        return viewModel.ringtoneInput;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_RINGTONE_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }
}
