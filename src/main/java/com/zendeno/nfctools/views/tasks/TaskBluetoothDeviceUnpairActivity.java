/*
 * Edits an unpair-Bluetooth task holding one MAC address bound to the view model. The device
 * button asks the view model for OPEN_BLUETOOTH_PICKER, and openPicker answers it with the device
 * picker for the address field. On save the field is copied in first. The view model's empty or
 * incorrect error then marks that same field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskBluetoothDeviceUnpairViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the unpair Bluetooth device task: one MAC address, typed or chosen in the
 * device picker.
 */
public class TaskBluetoothDeviceUnpairActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_BLUETOOTH_DEVICE_UNPAIR.id;
    public TaskBluetoothDeviceUnpairViewModel viewModel;
    public EditText macAddressField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskBluetoothDeviceUnpair);
        viewModel = getTaskViewModel(TaskBluetoothDeviceUnpairViewModel.class);

        macAddressField = findViewById(ViewIds.field1);
        Button selectDeviceButton = findViewById(ViewIds.selectDeviceButton);

        bindField(macAddressField, viewModel.getDeviceField());
        // The picker is opened only after the view model's command returns through openPicker.
        selectDeviceButton.setOnClickListener(v -> viewModel.openBluetoothPicker());
        observeCommands(viewModel.getCloseEvent());
        observeErrors(viewModel.getErrorEvent());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getDeviceField().setValue(textOf(macAddressField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskBluetoothDeviceUnpairViewModel.CloseAction.OPEN_BLUETOOTH_PICKER) {
            // The chosen device's address is meant for macAddressField, the only input on this
            // screen.
            openDevicePicker(macAddressField);
        }
    }

    @Override
    public void showError(Object error) {
        // The two errors are told apart so the field shows either the empty message or the
        // incorrect one.
        if (error == TaskBluetoothDeviceUnpairViewModel.FieldError.FIELD_IS_EMPTY) {
            setEmptyError(macAddressField);
        } else if (error == TaskBluetoothDeviceUnpairViewModel.FieldError.FIELD_IS_INCORRECT) {
            setIncorrectError(macAddressField);
        }
    }
}
