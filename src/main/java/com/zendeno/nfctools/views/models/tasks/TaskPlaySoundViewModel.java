/*
 * Backs the screen that edits a play-sound task. The inherited result is mapped to its field1
 * value, and the path mediator pushes that value into pathInput, which the view reads and writes
 * while it observes events and errors. onSave turns a non-empty path into a filament keyed,
 * summarized and hashed by that path. It updates the task named by getText() or creates one with a
 * fresh id, then emits SAVE_AND_CLOSE. An empty path emits FIELD_IS_EMPTY instead.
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

public class TaskPlaySoundViewModel extends BaseViewModel {
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
    }

    public enum Problem {
        FIELD_IS_EMPTY,
    }

    /*------------------------------------------------------*
     * Static                                               *
     *------------------------------------------------------*/

    public static final int TASK_ID = TaskType.TASK_SOUND_PLAY_FILE.id;

    /**
     * A null filament gives null, which the mediator ignores, so with no task loaded there is no
     * prefill.
     */
    public static FieldValue pathFieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData<FieldValue> pathSourceOf(TaskPlaySoundViewModel self) {
        return self.pathSource;
    }

    public static SourceMergeLiveData<String> pathInputOf(TaskPlaySoundViewModel self) {
        return self.pathInput;
    }

    /*------------------------------------------------------*
     * Fields                                               *
     *------------------------------------------------------*/

    public LiveData<FieldValue> pathSource = LiveDataTransformationsKt.map(result, TaskPlaySoundViewModel::pathFieldOf);

    /**
     * Must stay below pathSource: the mediator reads pathSource while this initializer runs, and
     * field initializers run top to bottom, so moving it up would hand the mediator a null source.
     */
    public SourceMergeLiveData<String> pathInput = new TaskPlaySoundPathMediator(this);

    public SettableLiveData<OneShot<Problem>> errors = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> events = new SettableLiveData<>();

    /*------------------------------------------------------*
     * Init                                                 *
     *------------------------------------------------------*/

    public TaskPlaySoundViewModel(ProfileRepository profileRepository) {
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

    public SettableLiveData<String> getPathInput() {
        return pathInput;
    }

    /*------------------------------------------------------*
     * Actions                                              *
     *------------------------------------------------------*/

    public void onOpenFilePicker() {
        events.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void onSave() {
        // An input that was never set counts as empty, so null and "" both lead to FIELD_IS_EMPTY.
        String path = (this.pathInput.getValue() != null) ? this.pathInput.getValue() : "";

        if (!path.isEmpty()) {
            FilamentModel filament = new FilamentModel(TASK_ID);
            filament.addField(new FieldValue("field1", path));
            filament.setSummary(path);
            filament.setKey(path);
            // The same path serves as field, summary, key and hash input, e.g. "/sdcard/ring.mp3"
            // fills all four unchanged.
            filament.setHash(taskRepository.buildHash(TASK_ID, path));

            // A non-null getText() is used as the id of the task being edited, so the task keeps
            // that id and is updated in place; otherwise a new random id marks a fresh task.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskRepository.update(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskRepository.create(filament);
            }

            events.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errors.setValue(new OneShot<>(Problem.FIELD_IS_EMPTY));
        }
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Returns the same events object as getEvents, typed as settable.
     */
    public SettableLiveData<OneShot<Action>> getCloseEvent() {
        return events;
    }

    public SettableLiveData<OneShot<Problem>> getErrorEvent() {
        return errors;
    }

    public SettableLiveData<String> getFieldValue() {
        return pathInput;
    }

    public void onSelectFile() {
        onOpenFilePicker();
    }
}
