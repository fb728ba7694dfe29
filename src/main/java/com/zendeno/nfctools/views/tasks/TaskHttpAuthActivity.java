/*
 * Edits an HTTP authentication task with a login and a password, both required. Each field is
 * bound to the view model and has its own variable-picker button that is routed through the view
 * model. On Validate each field is copied back before save runs. The view model's commands select
 * which field the chosen variable goes into, and its errors mark whichever field is empty.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskHttpAuthViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the HTTP authentication task: a login and a password, each with variables
 * from ChooseVarsActivity.
 */
public class TaskHttpAuthActivity extends TaskEditorActivity {
    /**
     * Permission check id used on each resume.
     */
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_AUTH.id;
    public TaskHttpAuthViewModel viewModel;
    public EditText loginField, passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskHttpAuth);
        viewModel = getTaskViewModel(TaskHttpAuthViewModel.class);

        loginField = findViewById(ViewIds.field1);
        passwordField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(loginField, viewModel.getLogin());
        bindField(passwordField, viewModel.getPassword());
        selectVarsButton1.setOnClickListener(v -> viewModel.openLoginVarPicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openPasswordVarPicker());
        // Close commands and picker commands both arrive on this one stream; handleCommand tells
        // them apart by name.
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
        viewModel.getLogin().setValue(textOf(loginField));
        viewModel.getPassword().setValue(textOf(passwordField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskHttpAuthViewModel.AuthAction.OPEN_VAR_PICKER_FOR_LOGIN) {
            // Keys "field1" and "field2" keep the two pickers apart, so a result is inserted only
            // into the field whose key it carries.
            openVarPicker(loginField, "field1");
        } else if (command == TaskHttpAuthViewModel.AuthAction.OPEN_VAR_PICKER_FOR_PASSWORD) {
            openVarPicker(passwordField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskHttpAuthViewModel.AuthErrorKind.LOGIN_IS_EMPTY) {
            setEmptyError(loginField);
        } else if (error == TaskHttpAuthViewModel.AuthErrorKind.PASSWORD_IS_EMPTY) {
            setEmptyError(passwordField);
        }
    }
}
