/*
 * Edits a Bluetooth-paired condition: a device address text field and a required-state spinner,
 * bound to the view model's inputs. The select button calls onOpenPicker, and openPicker opens the
 * device picker on the address field when the view model emits its command. saveTask copies text
 * and spinner position into the inputs, then calls onSave. showError maps the empty, incorrect and
 * unknown error values to the address field or the generic error.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskCondDevicePairedViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "a Bluetooth device is paired": the device address (typed
 * or from the device picker) and whether it must be paired.
 */
public class TaskCondDevicePairedActivity extends TaskEditorActivity {
    /**
     * Type id for the paired-device condition, returned by getTaskTypeId.
     */
    public static final int taskId = TaskType.TASK_COND_IS_DEVICE_PAIRED.id;
    public TaskCondDevicePairedViewModel viewModel;
    public EditText addressField;
    public Spinner stateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondDevicePaired);
        viewModel = getTaskViewModel(TaskCondDevicePairedViewModel.class);

        addressField = findViewById(ViewIds.field1);
        stateSpinner = findViewById(ViewIds.spinner);
        Button selectDeviceButton = findViewById(ViewIds.selectDeviceButton);

        // getNameInput holds the address text and getAddressInput holds the spinner position;
        // saveTask writes them in the same pairing.
        bindField(addressField, viewModel.getNameInput());
        bindSpinner(stateSpinner, viewModel.getAddressInput());
        // The click goes through the view model, so the picker opens only through openPicker.
        selectDeviceButton.setOnClickListener(v -> viewModel.onOpenPicker());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getNameInput().setValue(textOf(addressField));
        // The position is an index into the spinner's items, not their label.
        viewModel.getAddressInput().setValue(positionOf(stateSpinner));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        // Commands are compared by identity with the PairedAction constant; others are ignored.
        if (command == TaskCondDevicePairedViewModel.PairedAction.OPEN_DEVICE_PICKER) {
            openDevicePicker(addressField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondDevicePairedViewModel.PairedError.FIELD_IS_EMPTY) {
            // Empty and incorrect input both mark the address field, since it is the only editable
            // text.
            setEmptyError(addressField);
        } else if (error == TaskCondDevicePairedViewModel.PairedError.FIELD_IS_INCORRECT) {
            setIncorrectError(addressField);
        } else if (error == TaskCondDevicePairedViewModel.PairedError.UNKNOWN) {
            showUnknownError();
        }
    }
}
