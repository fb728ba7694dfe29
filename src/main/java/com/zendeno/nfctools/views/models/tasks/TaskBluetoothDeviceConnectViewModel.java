/*
 * Edits one address for a Bluetooth device task. deviceField is filled from a loaded task's field1
 * or by the user, and save checks it, builds a FilamentModel and adds or updates it through the
 * repository. The task id that the model is saved under comes from the constructor, with the
 * connect task as the default, so the same class can serve other tasks. Every outcome reaches the
 * screen as a OneShot event: either a field error or a close action, and the close stream also
 * carries the request to open the Bluetooth picker.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

/**
 * View model for the connect Bluetooth device task: one Bluetooth MAC address, typed or picked, stored as field1
 * and used unchanged as the description and the value. The disconnect and unpair tasks are the
 * same editor for their own task.
 */
public class TaskBluetoothDeviceConnectViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_BLUETOOTH_DEVICE_CONNECT.id;

    // The task saved
    public final int taskId;

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_BLUETOOTH_PICKER
    }

    public enum FieldError {
        FIELD_IS_EMPTY,
        FIELD_IS_INCORRECT
    }

    // Must stay above deviceField, whose constructor subscribes to it
    public LiveData<FieldValue> savedField = LiveDataTransformationsKt.map(result,
            filament -> filament != null ? ((FilamentModel) filament).getField("field1") : null);
    public SourceMergeLiveData<String> deviceField = new DeviceForwarder(this);
    public VersionedLiveData<OneShot<FieldError>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<CloseAction>> closeEvent = new VersionedLiveData<>();

    public TaskBluetoothDeviceConnectViewModel(ProfileRepository repository) {
        // Sets the saved task to the connect task by default.
        this(repository, taskType);
    }

    public TaskBluetoothDeviceConnectViewModel(ProfileRepository repository, int taskId) {
        super(repository);
        this.taskId = taskId;
    }

    public VersionedLiveData<String> getDeviceField() {
        return deviceField;
    }

    public LiveData<OneShot<CloseAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<FieldError>> getErrorEvent() {
        return errorEvent;
    }

    public void openBluetoothPicker() {
        // This is sent on the close stream even though it does not close anything, so the screen
        // has to handle it apart from the two close actions.
        closeEvent.setValue(new OneShot<>(CloseAction.OPEN_BLUETOOTH_PICKER));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        String mac = deviceField.getValue() != null ? deviceField.getValue() : "";
        // Emptiness is checked first, so an empty or null entry reports FIELD_IS_EMPTY rather than
        // FIELD_IS_INCORRECT.
        if (mac.isEmpty()) {
            errorEvent.setValue(new OneShot<>(FieldError.FIELD_IS_EMPTY));
            return;
        }
        if (!CoordinateValidator.isValidMac(mac)) {
            errorEvent.setValue(new OneShot<>(FieldError.FIELD_IS_INCORRECT));
            return;
        }

        // taskId, not taskType, is used here and in buildDetails, so an editor built for another
        // task saves as that task.
        FilamentModel filament = new FilamentModel(taskId);
        filament.addField(new FieldValue("field1", mac));
        // The same address text is stored three times: as field1, as the description and as the
        // value.
        filament.setDescription(mac);
        filament.setValue(mac);
        filament.setDetails(repository.buildDetails(taskId, mac));

        // An edited task keeps its id; a new one gets a fresh id
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        // Reached only after both checks have passed and the repository call has been made.
        closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
    }

    // Copies the stored address into the input once a task is loaded
    public static class DeviceForwarder extends SourceMergeLiveData<String> {
        public DeviceForwarder(TaskBluetoothDeviceConnectViewModel viewModel) {
            addSource(viewModel.savedField, value -> {
                // A null field leaves whatever address was typed or picked unchanged.
                if (value != null) {
                    viewModel.deviceField.setValue(((FieldValue) value).getValue());
                }
            });
        }
    }
}
