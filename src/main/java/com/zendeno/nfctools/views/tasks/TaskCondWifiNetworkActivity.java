/*
 * Edits a Wi-Fi network condition: a network name text field and a required-state spinner, bound
 * to the view model's inputs. The select button asks the view model for the Wi-Fi picker, which
 * openPicker opens on the name field when the matching command arrives. saveTask copies the text
 * and spinner position into the inputs before save, so validation sees the screen. showError marks
 * an empty name on the field and shows the generic error for an unknown one.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskCondWifiNetworkViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "connected to a Wi-Fi network": the network name (typed or
 * from the Wi-Fi picker) and whether it must be connected.
 */
public class TaskCondWifiNetworkActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_COND_WIFI_NETWORK.id;
    public TaskCondWifiNetworkViewModel viewModel;
    /**
     * Target of the Wi-Fi picker and of the empty-field error, so it is kept after onCreate.
     */
    public EditText ssidField;
    public Spinner stateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondWifiNetwork);
        viewModel = getTaskViewModel(TaskCondWifiNetworkViewModel.class);

        ssidField = findViewById(ViewIds.field1);
        stateSpinner = findViewById(ViewIds.spinner);
        Button selectWifiButton = findViewById(ViewIds.selectWifiButton);

        bindField(ssidField, viewModel.getSsidInput());
        // getExtraInput holds the spinner position, written back in saveTask.
        bindSpinner(stateSpinner, viewModel.getExtraInput());
        // Only notifies the view model; the Wi-Fi picker itself opens from openPicker.
        selectWifiButton.setOnClickListener(v -> viewModel.openWifiPicker());
        observeCommands(viewModel.getResultEvent());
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
        viewModel.getSsidInput().setValue(textOf(ssidField));
        // Stores the position, an index into the spinner's items, not the label shown.
        viewModel.getExtraInput().setValue(positionOf(stateSpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskCondWifiNetworkViewModel.NetworkResultAction.OPEN_WIFI_PICKER) {
            // The picker is given the name field as its target.
            openWifiPicker(ssidField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondWifiNetworkViewModel.NetworkErrorKind.FIELD_IS_EMPTY) {
            // Only the name can be empty; the spinner always has a position.
            setEmptyError(ssidField);
        } else if (error == TaskCondWifiNetworkViewModel.NetworkErrorKind.UNKNOWN) {
            showUnknownError();
        }
    }
}
