/*
 * Lets the user edit a task that kills an app, given its package name. The field can be typed in,
 * filled from the app picker, or edited, with every change handed to setAppFromUrl. On save the
 * field is copied into the view model, and an empty field comes back through showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskKillAppRootViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the kill app (root) task: a package name, typed, pasted as a Play Store
 * link or chosen in ChoosePackageActivity.
 */
public class TaskKillAppRootActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_KILL_APP_ROOT.id;
    public TaskKillAppRootViewModel viewModel;
    public EditText packageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskKillAppRoot);
        viewModel = getTaskViewModel(TaskKillAppRootViewModel.class);

        packageField = findViewById(ViewIds.field1);
        Button selectAppButton = findViewById(ViewIds.selectAppButton);

        bindField(packageField, viewModel.getInputText());
        selectAppButton.setOnClickListener(v -> viewModel.openAppPicker());
        // Every edit passes the new text to setAppFromUrl.
        onTextEdited(packageField, viewModel::setAppFromUrl);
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
        viewModel.getInputText().setValue(textOf(packageField));
        // The view model's empty check reports back through showError.
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskKillAppRootViewModel.Action.OPEN_APP_PICKER) {
            // Opens the app picker for the package field; other commands do nothing.
            openAppPicker(packageField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskKillAppRootViewModel.ErrorType.FIELD_IS_EMPTY) {
            // Only the empty check is shown; other errors are ignored.
            setEmptyError(packageField);
        }
    }
}
