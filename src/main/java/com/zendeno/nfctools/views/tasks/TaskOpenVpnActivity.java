/*
 * Lets the user edit an OpenVPN task: a profile name field and an action spinner, with no variable
 * picker. onCreate connects both and loads the task. On save the field text, the spinner position
 * and the selected item's label are passed in before onSave(), and failed checks come back through
 * showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskOpenVpnViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the OpenVPN task: the profile name and the action (connect or
 * disconnect); the action's label goes into the description.
 */
public class TaskOpenVpnActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_OPENVPN.id;
    public TaskOpenVpnViewModel viewModel;
    public EditText profileField;
    public Spinner actionSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskOpenVpn);
        viewModel = getTaskViewModel(TaskOpenVpnViewModel.class);

        profileField = findViewById(ViewIds.field1);
        actionSpinner = findViewById(ViewIds.spinner);

        bindField(profileField, viewModel.getInputValue());
        // The spinner's value is its position, not its label.
        bindSpinner(actionSpinner, viewModel.getInputValue2());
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
        viewModel.getInputValue().setValue(textOf(profileField));
        // Stored as a position; the label is passed separately below.
        viewModel.getInputValue2().setValue(positionOf(actionSpinner));
        // With no selection there is no label, and the view model reports UNKNOWN.
        Object label = actionSpinner.getSelectedItem();
        viewModel.setProfileName(label != null ? label.toString() : "");
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void showError(Object error) {
        // An empty profile marks the field, UNKNOWN shows the generic message, and anything else
        // is ignored.
        if (error == TaskOpenVpnViewModel.OpenVpnError.FIELD_IS_EMPTY) {
            setEmptyError(profileField);
        } else if (error == TaskOpenVpnViewModel.OpenVpnError.UNKNOWN) {
            showUnknownError();
        }
    }
}
