/*
 * Edits a battery-saver task holding one value in field1. The value is loaded from the base
 * class's result into an editable input. The screen supplies a display label through setLabel.
 * save needs both the value and the label to be non-empty. It stores the value and the label,
 * updates or adds the task and emits a close command; otherwise it emits UNKNOWN.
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

public class TaskBatterySaverViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_BATTERY_SAVER.id;

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ErrorType {
        UNKNOWN
    }

    /**
     * Copies a loaded non-null battery field into the input; a null field keeps the current input.
     */
    public class BatterySaverValueObserver extends SourceMergeLiveData<String> {

        public BatterySaverValueObserver() {
            addSource(TaskBatterySaverViewModel.this.batteryData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskBatterySaverViewModel.this.batteryInput.setValue(fieldValue.getValue());
            }
        }
    }

    public TaskBatterySaverViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }

    /**
     * Must stay above batteryInput, whose observer passes this source to addSource during field
     * initialization.
     */
    public LiveData<FieldValue> batteryData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field1");
        }
        return null;
    });
    public SourceMergeLiveData<String> batteryInput = new BatterySaverValueObserver();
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

    public MutableLiveData<String> getBatteryInput() {
        return this.batteryInput;
    }

    public void cancelAndClose() {
        this.commandEvent.setValue(new OneShot<>(Command.CANCEL_AND_CLOSE));
    }

    public void save() {
        String battery = "";
        if (this.batteryInput.getValue() != null) {
            battery = (String) this.batteryInput.getValue();
        }
        // An empty value or an empty label gives the same UNKNOWN error, and the repository is
        // left untouched.
        if (battery.isEmpty() || this.label.isEmpty()) {
            this.errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }
        FilamentModel newProfile = new FilamentModel(taskType);
        newProfile.addField(new FieldValue("field1", battery));
        // The label is used only as the title; the stored value and the id come from the battery
        // text.
        newProfile.setTitle(this.label);
        newProfile.setValue(battery);
        newProfile.setId(this.taskRepository.generateId(taskType, battery));
        // A non-null getText() is reused as the uuid of the task to replace; otherwise a random
        // uuid is set and the task is added.
        if (getText() != null) {
            newProfile.setUuid(getText());
            this.taskRepository.update(getText(), newProfile);
        } else {
            newProfile.setUuid(DigestUtils.randomUuid());
            this.taskRepository.add(newProfile);
        }
        // Emitted only after the repository call, never on the error path.
        this.commandEvent.setValue(new OneShot<>(Command.SAVE_AND_CLOSE));
    }
}
