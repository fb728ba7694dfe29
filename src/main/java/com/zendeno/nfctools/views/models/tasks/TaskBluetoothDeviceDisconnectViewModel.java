/*
 * Adds no behaviour to TaskBluetoothDeviceConnectViewModel beyond the task id: the constructor
 * passes the repository and the disconnect id from TaskType to the parent's two-argument
 * constructor.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * View model for the disconnect Bluetooth device task: the connect editor, saving the disconnect task.
 */
public class TaskBluetoothDeviceDisconnectViewModel extends TaskBluetoothDeviceConnectViewModel {

    public static final int taskType = TaskType.TASK_BLUETOOTH_DEVICE_DISCONNECT.id;

    public TaskBluetoothDeviceDisconnectViewModel(ProfileRepository repository) {
        super(repository, taskType);
    }
}
