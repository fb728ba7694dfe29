/*
 * Adds no behaviour to TaskBluetoothDeviceConnectViewModel beyond the task id: the constructor
 * passes the repository and the unpair id from TaskType to the parent's two-argument constructor.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * View model for the unpair Bluetooth device task: the connect editor, saving the unpair task.
 */
public class TaskBluetoothDeviceUnpairViewModel extends TaskBluetoothDeviceConnectViewModel {

    public static final int taskType = TaskType.TASK_BLUETOOTH_DEVICE_UNPAIR.id;

    public TaskBluetoothDeviceUnpairViewModel(ProfileRepository repository) {
        super(repository, taskType);
    }
}
