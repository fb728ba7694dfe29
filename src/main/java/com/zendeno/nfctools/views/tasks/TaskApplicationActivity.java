/*
 * Edits a launch-application task holding one package name bound to the view model. Every edit is
 * passed to parsePlayStoreUrl, and the app button makes the view model emit OPEN_APP_PICKER, which
 * openPicker turns into the app picker for the package field. Saving copies the field in before
 * the view model validates it, and an empty value is marked on the field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskApplicationViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the launch application task: a package name, typed, pasted as a Play
 * Store link or chosen in ChoosePackageActivity.
 */
public class TaskApplicationActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_LAUNCH_APP.id;
    public TaskApplicationViewModel viewModel;
    public EditText packageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskApplication);
        viewModel = getTaskViewModel(TaskApplicationViewModel.class);

        packageField = findViewById(ViewIds.field1);
        Button selectAppButton = findViewById(ViewIds.selectAppButton);

        bindField(packageField, viewModel.getPackageInput());
        selectAppButton.setOnClickListener(v -> viewModel.openAppPicker());
        // Runs on each edit, so a pasted store link is handled as soon as it lands in the field.
        onTextEdited(packageField, viewModel::parsePlayStoreUrl);
        observeCommands(viewModel.getCommandEvent());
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
        viewModel.getPackageInput().setValue(textOf(packageField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        // This view model cancels through cancelAndClose rather than cancel.
        viewModel.cancelAndClose();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskApplicationViewModel.Command.OPEN_APP_PICKER) {
            // The picker is opened for packageField, so the chosen package lands in that field.
            openAppPicker(packageField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskApplicationViewModel.ErrorType.FIELD_IS_EMPTY) {
            // FIELD_IS_EMPTY is the only error shown.
            setEmptyError(packageField);
        }
    }
}
