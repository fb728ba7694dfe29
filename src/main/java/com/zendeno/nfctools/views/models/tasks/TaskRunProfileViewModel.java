/*
 * Backs the edit form for a run-profile task by linking a stored task to one text input. A stored
 * task from the inherited result is mapped to its field1 value, which the nested observer copies
 * into profileInput. onSave turns that input back into a FilamentModel, updating under getText()
 * when it is non-null and adding with a random UUID otherwise. Results leave only as OneShot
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

public class TaskRunProfileViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_MISC_RUN_PROFILE.id;

    public TaskRunProfileViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractProfileField(FilamentModel result) {
        if (result != null) {
            return result.getField("field1");
        }

        return null;
    }

    /**
     * Must stay above profileInput, since the observer's constructor reads this through
     * taskResultOf and field initializers run in order.
     */
    public LiveData<FieldValue> taskResult = LiveDataTransformationsKt.map(result, TaskRunProfileViewModel::extractProfileField);

    /**
     * The observer's callback writes back into this same field once it is assigned.
     */
    public SourceMergeLiveData<String> profileInput = new RingtoneObserver(this);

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

    public SettableLiveData<String> getProfileInput() {
        return profileInput;
    }

    /**
     * Only raises the event; onSave reads nothing but profileInput, so a chosen profile must be
     * set there to be saved.
     */
    public void onPickProfile() {
        actions.setValue(new OneShot<>(Action.OPEN_PROFILE_PICKER));
    }

    /**
     * A null input counts as empty and yields FIELD_IS_EMPTY.
     */
    public void onSave() {
        String profileText = "";

        if (profileInput.getValue() != null) {
            profileText = profileInput.getValue();
        }

        if (!profileText.isEmpty()) {

            // The one string fills field1, the title and the value, and also feeds
            // buildDescription.
            FilamentModel filament = new FilamentModel(taskId);
            filament.addField(new FieldValue("field1", profileText));
            filament.setTitle(profileText);
            filament.setValue(profileText);
            filament.setDescription(repository.buildDescription(taskId, profileText));

            // A non-null getText() reuses the existing id, so editing replaces that task instead
            // of adding a copy.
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

        private final TaskRunProfileViewModel viewModel;

        public RingtoneObserver(TaskRunProfileViewModel viewModel) {
            super();
            this.viewModel = viewModel;

            addSource(taskResultOf(this.viewModel), this::onProfileChanged);
        }

        private void onProfileChanged(FieldValue fieldValue) {
            // A null field, such as no stored task or a task without field1, leaves the current
            // input unchanged.
            if (fieldValue != null) {
                profileInputOf(this.viewModel).setValue(fieldValue.getValue());
            }
        }
    }

    public static LiveData<FieldValue> taskResultOf(TaskRunProfileViewModel viewModel) {
        return viewModel.taskResult;
    }

    public static SourceMergeLiveData<String> profileInputOf(TaskRunProfileViewModel viewModel) {
        return viewModel.profileInput;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_PROFILE_PICKER
    }

    public enum Error {
        FIELD_IS_EMPTY
    }
}
