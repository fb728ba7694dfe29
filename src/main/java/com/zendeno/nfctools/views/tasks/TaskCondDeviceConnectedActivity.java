/*
 * Edits a Bluetooth-connected condition made of a device address text field and a state spinner,
 * both bound to handlers on the view model. The select button asks the view model for the device
 * picker. openPicker opens that picker on the address field when the matching command arrives.
 * saveTask copies the text and the spinner position into the handlers, then calls save. showError
 * maps each error value to the address field or to the generic unknown error.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskCondDeviceConnectedViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "a Bluetooth device is connected": the device address
 * (typed or from the device picker) and whether it must be connected.
 */
public class TaskCondDeviceConnectedActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED.id;
    public TaskCondDeviceConnectedViewModel viewModel;
    /**
     * Kept as a field because saveTask, openPicker and showError all act on it after onCreate.
     */
    public EditText addressField;
    public Spinner stateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondDeviceConnected);
        viewModel = getTaskViewModel(TaskCondDeviceConnectedViewModel.class);

        addressField = findViewById(ViewIds.field1);
        stateSpinner = findViewById(ViewIds.spinner);
        Button selectDeviceButton = findViewById(ViewIds.selectDeviceButton);

        // The first handler holds the address text; the second below holds the spinner position.
        bindField(addressField, viewModel.getField1Handler());
        bindSpinner(stateSpinner, viewModel.getField2Handler());
        // The click only notifies the view model; the picker itself opens in openPicker.
        selectDeviceButton.setOnClickListener(v -> viewModel.openDevicePicker());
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
        viewModel.getField1Handler().setValue(textOf(addressField));
        viewModel.getField2Handler().setValue(positionOf(stateSpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskCondDeviceConnectedViewModel.Action.OPEN_DEVICE_PICKER) {
            // The picker is given the address field as its target.
            openDevicePicker(addressField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondDeviceConnectedViewModel.ErrorType.FIELD_IS_EMPTY) {
            // Both validation errors are marked on the address field, the only text input on this
            // screen; the spinner never carries an error.
            setEmptyError(addressField);
        } else if (error == TaskCondDeviceConnectedViewModel.ErrorType.FIELD_IS_INCORRECT) {
            setIncorrectError(addressField);
        } else if (error == TaskCondDeviceConnectedViewModel.ErrorType.UNKNOWN) {
            showUnknownError();
        }
    }
}
