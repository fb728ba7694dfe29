/*
 * Edits an uninstall-app task as one package field bound to a TaskUninstallAppViewModel. Besides
 * the binding, every edit of the field is also passed to onUrlReceived, so the view model sees
 * typed or pasted text as it changes. The app button goes through the view model and comes back as
 * OPEN_APP_PICKER in openPicker. saveTask copies the field before onSave().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskUninstallAppViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the uninstall app task: a package name, typed, pasted as a Play Store
 * link or chosen in ChoosePackageActivity.
 */
public class TaskUninstallAppActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_UNINSTALL_APP.id;
    public TaskUninstallAppViewModel viewModel;
    public EditText packageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskUninstallApp);
        viewModel = getTaskViewModel(TaskUninstallAppViewModel.class);

        packageField = findViewById(ViewIds.field1);
        Button selectAppButton = findViewById(ViewIds.selectAppButton);

        bindField(packageField, viewModel.getFieldInput());
        selectAppButton.setOnClickListener(v -> viewModel.onOpenAppPicker());
        // This runs in addition to bindField, not instead of it: each edit of the package field is
        // also handed to onUrlReceived.
        onTextEdited(packageField, viewModel::onUrlReceived);
        observeCommands(viewModel.getActionEvent());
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
        viewModel.getFieldInput().setValue(textOf(packageField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskUninstallAppViewModel.ViewAction.OPEN_APP_PICKER) {
            // Any other action is ignored.
            openAppPicker(packageField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskUninstallAppViewModel.ValidationError.FIELD_IS_EMPTY) {
            // Only an empty package name is marked.
            setEmptyError(packageField);
        }
    }
}
