/*
 * Edits a tweet task as one message field bound to a TaskTwitterViewModel, whose methods used here
 * carry an on prefix (onSave, onCancel, onOpenVarPicker). The variables button asks the view
 * model, and the resulting OPEN_VAR_PICKER action arrives in openPicker. Errors arrive in
 * showError. saveTask copies the field into the view model before onSave().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskTwitterViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the tweet task: one text, with variables from ChooseVarsActivity.
 */
public class TaskTwitterActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_TWITTER.id;
    public TaskTwitterViewModel viewModel;
    public EditText messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskTwitter);
        viewModel = getTaskViewModel(TaskTwitterViewModel.class);

        messageField = findViewById(ViewIds.field1);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(messageField, viewModel.getFieldInput());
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
        viewModel.getFieldInput().setValue(textOf(messageField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskTwitterViewModel.ViewAction.OPEN_VAR_PICKER) {
            // The key field1 is the same name as the view id the message field was found by in
            // onCreate. Any other action is ignored.
            openVarPicker(messageField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        // Only an empty message is marked. Other errors show nothing.
        if (error == TaskTwitterViewModel.ValidationError.FIELD_IS_EMPTY) {
            setEmptyError(messageField);
        }
    }
}
