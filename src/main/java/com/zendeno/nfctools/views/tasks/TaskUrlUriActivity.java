/*
 * Edits a URL/URI task as one address field bound to a TaskUrlUriViewModel. onCreate binds the
 * field and the variables button, subscribes to the view model's actions and errors, and hands
 * over the item hash last. The button asks the view model, which answers with OPEN_VAR_PICKER in
 * openPicker. saveTask copies the field before onSave().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskUrlUriViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the URL/URI task: one address, with variables from ChooseVarsActivity.
 */
public class TaskUrlUriActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_LAUNCH_URL.id;
    public TaskUrlUriViewModel viewModel;
    public EditText uriField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskUrlUri);
        viewModel = getTaskViewModel(TaskUrlUriViewModel.class);

        uriField = findViewById(ViewIds.field1);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(uriField, viewModel.getFieldInput());
        selectVarsButton.setOnClickListener(v -> viewModel.onOpenVarPicker());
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
        viewModel.getFieldInput().setValue(textOf(uriField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskUrlUriViewModel.ViewAction.OPEN_VAR_PICKER) {
            // This uses the key field1, the same name as the view id the address field was found
            // by in onCreate.
            openVarPicker(uriField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        // Only an empty address is marked. Other errors show nothing.
        if (error == TaskUrlUriViewModel.ValidationError.FIELD_IS_EMPTY) {
            setEmptyError(uriField);
        }
    }
}
