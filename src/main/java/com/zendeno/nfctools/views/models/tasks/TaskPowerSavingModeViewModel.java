/*
 * Backs the screen that edits a power-saving-mode task. field1 of the inherited result is mapped
 * to fieldSource and copied by the mediator into fieldInput, while the display text arrives
 * separately through setSummary or setMode. onSave needs both a non-empty field value and a
 * non-empty summary. It then stores the value as field1, key and hash input with the summary as
 * display text, updates or creates the task, and emits SAVE_AND_CLOSE; otherwise it emits UNKNOWN.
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

public class TaskPowerSavingModeViewModel extends BaseViewModel {
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum Problem {
        UNKNOWN,
    }

    /*------------------------------------------------------*
     * Static                                               *
     *------------------------------------------------------*/

    public static final int TASK_ID = TaskType.TASK_CONFIG_POWER_SAVING_MODE.id;

    public static FieldValue fieldOfFilament(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData<FieldValue> fieldSourceOf(TaskPowerSavingModeViewModel self) {
        return self.fieldSource;
    }

    public static SourceMergeLiveData<String> fieldInputOf(TaskPowerSavingModeViewModel self) {
        return self.fieldInput;
    }

    /*------------------------------------------------------*
     * Fields                                               *
     *------------------------------------------------------*/

    public LiveData<FieldValue> fieldSource = LiveDataTransformationsKt.map(result, TaskPowerSavingModeViewModel::fieldOfFilament);

    /**
     * Declared after fieldSource because the mediator reads fieldSource during this initializer;
     * in the reverse order it would receive null.
     */
    public SourceMergeLiveData<String> fieldInput = new TaskPowerSavingModeFieldMediator(this);

    /**
     * Starts empty, and nothing in this class fills it from the loaded task, so onSave fails until
     * setSummary or setMode supplies text, even for a reopened task.
     */
    public String summary = "";

    public SettableLiveData<OneShot<Problem>> errors = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> events = new SettableLiveData<>();

    /*------------------------------------------------------*
     * Init                                                 *
     *------------------------------------------------------*/

    public TaskPowerSavingModeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /*------------------------------------------------------*
     * Input/Output                                         *
     *------------------------------------------------------*/

    public LiveData<OneShot<Action>> getEvents() {
        return events;
    }

    public LiveData<OneShot<Problem>> getErrors() {
        return errors;
    }

    public SettableLiveData<String> getFieldInput() {
        return fieldInput;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /*------------------------------------------------------*
     * Actions                                              *
     *------------------------------------------------------*/

    public void onSave() {
        // A null input is treated as empty.
        String field = (this.fieldInput.getValue() != null) ? this.fieldInput.getValue() : "";

        // Both checks share one error: e.g. field "1" with summary "" fails with UNKNOWN, just as
        // field "" does.
        if (!field.isEmpty() && !this.summary.isEmpty()) {
            FilamentModel filament = new FilamentModel(TASK_ID);
            filament.addField(new FieldValue("field1", field));
            filament.setSummary(this.summary);
            // Key and hash depend only on the field value, so two tasks with the same mode but
            // different summaries get the same key.
            filament.setKey(field);
            filament.setHash(taskRepository.buildHash(TASK_ID, field));

            // A non-null getText() names the task being edited, which keeps that id and is
            // updated; null means a new task with a random id.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskRepository.update(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskRepository.create(filament);
            }

            events.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errors.setValue(new OneShot<>(Problem.UNKNOWN));
        }
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public SettableLiveData<OneShot<Action>> getCloseEvent() {
        return events;
    }

    public SettableLiveData<OneShot<Problem>> getErrorEvent() {
        return errors;
    }

    public SettableLiveData<String> getFieldMediator() {
        return fieldInput;
    }

    /**
     * Alias of setSummary: the mode text becomes the summary that onSave checks and stores.
     */
    public void setMode(String mode) {
        setSummary(mode);
    }
}
