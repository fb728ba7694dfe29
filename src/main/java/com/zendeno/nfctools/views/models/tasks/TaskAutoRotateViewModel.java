/*
 * Edits a screen auto-rotate task holding one rotation value in field1. The value is loaded from
 * the base class's result into an editable input. The screen supplies a display label through
 * setLabel. save needs both the value and the label to be non-empty. It stores the value and the
 * label, updates or adds the task and emits a close command; otherwise it emits UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskAutoRotateViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_SCREEN_AUTO_ROTATE.id;

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ErrorType {
        UNKNOWN
    }

    /**
     * Copies a loaded non-null rotation field into the input; a null field leaves the current
     * input as is.
     */
    public class AutoRotateValueObserver extends SourceMergeLiveData<String> {

        public AutoRotateValueObserver() {
            addSource(TaskAutoRotateViewModel.this.rotationData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskAutoRotateViewModel.this.rotationInput.setValue(fieldValue.getValue());
            }
        }
    }

    public TaskAutoRotateViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }

    /**
     * Must stay above rotationInput, whose observer passes this source to addSource during field
     * initialization.
     */
    public LiveData<FieldValue> rotationData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field1");
        }
        return null;
    });
    public SourceMergeLiveData<String> rotationInput = new AutoRotateValueObserver();
    /**
     * Starts empty, so save fails with UNKNOWN until setLabel supplies a non-empty, non-null
     * label.
     */
    public String label = "";
    public MutableLiveData<OneShot<ErrorType>> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot<Command>> commandEvent = new MutableLiveData<>();

    public LiveData<OneShot<Command>> getCommandEvent() {
        return this.commandEvent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MutableLiveData<String> getRotationInput() {
        return this.rotationInput;
    }

    public void cancelAndClose() {
        this.commandEvent.setValue(new OneShot<>(Command.CANCEL_AND_CLOSE));
    }

    public void save() {
        String rotation = "";
        if (this.rotationInput.getValue() != null) {
            rotation = (String) this.rotationInput.getValue();
        }
        // Either an empty rotation or an empty label produces the same UNKNOWN error, and nothing
        // is saved.
        if (rotation.isEmpty() || this.label.isEmpty()) {
            this.errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }
        FilamentModel newProfile = new FilamentModel(taskType);
        newProfile.addField(new FieldValue("field1", rotation));
        // The title shows the label, while the stored value and the generated id both come from
        // the rotation text.
        newProfile.setTitle(this.label);
        newProfile.setValue(rotation);
        newProfile.setId(this.taskRepository.generateId(taskType, rotation));
        // A non-null getText() is reused as the uuid and the existing task is replaced; otherwise
        // a random uuid is set and the task is added.
        if (getText() != null) {
            newProfile.setUuid(getText());
            this.taskRepository.update(getText(), newProfile);
        } else {
            newProfile.setUuid(DigestUtils.randomUuid());
            this.taskRepository.add(newProfile);
        }
        // Reached only after a successful save; the error path returns earlier without a command.
        this.commandEvent.setValue(new OneShot<>(Command.SAVE_AND_CLOSE));
    }
}
