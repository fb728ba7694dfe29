/*
 * Edits a Wi-Fi network task as a security spinner, a network name field and a password field, all
 * held in a TaskWifiNetworkViewModel. The view model's inputs are named differently from the
 * fields, so the pairing set up in onCreate must match the one saveTask writes. saveTask also
 * stores the spinner's label as the task title before save(). The Wi-Fi button goes through the
 * view model and comes back as OPEN_WIFI_PICKER.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskWifiNetworkViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the Wi-Fi network task: the security type (spinner; its label is the title),
 * the network name (typed or from the Wi-Fi picker) and the password.
 */
public class TaskWifiNetworkActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_WIFI_NETWORK.id;
    public TaskWifiNetworkViewModel viewModel;
    public EditText nameField, passwordField;
    public Spinner securitySpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskWifiNetwork);
        viewModel = getTaskViewModel(TaskWifiNetworkViewModel.class);

        nameField = findViewById(ViewIds.field1);
        passwordField = findViewById(ViewIds.field2);
        securitySpinner = findViewById(ViewIds.spinner);
        Button selectWifiButton = findViewById(ViewIds.selectWifiButton);

        // The name field is bound to getPassword, the password field to getExtra, and the spinner
        // position to getSsid. saveTask writes the same pairs, so change both places together.
        bindField(nameField, viewModel.getPassword());
        bindField(passwordField, viewModel.getExtra());
        bindSpinner(securitySpinner, viewModel.getSsid());
        selectWifiButton.setOnClickListener(v -> viewModel.openWifiPicker());
        observeCommands(viewModel.getActionEvents());
        observeErrors(viewModel.getErrorEvents());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getSsid().setValue(positionOf(securitySpinner));
        viewModel.getPassword().setValue(textOf(nameField));
        viewModel.getExtra().setValue(textOf(passwordField));
        // getSelectedItem is null when the spinner has no selection, which gives an empty title.
        Object label = securitySpinner.getSelectedItem();
        viewModel.setTitle(label != null ? label.toString() : "");
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskWifiNetworkViewModel.NetworkAction.OPEN_WIFI_PICKER) {
            // Only the name field is handed to the Wi-Fi picker. The password is always typed.
            openWifiPicker(nameField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskWifiNetworkViewModel.NetworkError.NETWORK_NAME_IS_EMPTY) {
            setEmptyError(nameField);
        } else if (error == TaskWifiNetworkViewModel.NetworkError.NETWORK_PASSWORD_IS_EMPTY) {
            setEmptyError(passwordField);
        } else if (error == TaskWifiNetworkViewModel.NetworkError.UNKNOWN) {
            // UNKNOWN is tied to no field, so it goes to showUnknownError. Any other error shows
            // nothing.
            showUnknownError();
        }
    }
}
